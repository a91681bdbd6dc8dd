/*
 * Wraps a constant rule value as an Element and gives its display name. An empty string is shown
 * through the localized name of the system empty-string constant instead of as blank text.
 */
package com.zallador.rules.functions;

import com.zallador.rules.metaphor.constants.SystemConstantEmptyString;

import java.util.Locale;

public class ConstantElement<T> extends Element<T>
{
    public ConstantElement(T element)
    {
        super(element);
    }

    public String getHumanReadableName(Locale locale)
    {
        if (getElement().equals(""))
            return (new SystemConstantEmptyString(locale)).getHumanReadableName();
        else
            return getElement().toString();
    }
}
