/*
 * Holds a single value of any type, optionally keeping strings in Java-escaped form. setElement
 * escapes strings, toString unescapes them for display, and getString returns the stored text as
 * it is.
 */
package com.zallador.rules.functions;

public class Element<T>
{
    protected T element;

    public Element(T element)
    {
        this.element = element;
    }

    /**
     * With escape false, and in the one-argument constructor and createElement, strings are stored
     * exactly as given.
     */
    public Element(T element, boolean escape)
    {
        if (escape)
            setElement(element);
        else
            this.element = element;
    }

    public T getElement()
    {
        return element;
    }

    public void setElement(T element)
    {
        this.element = element;

        if (element instanceof String)
            this.element = (T) ParameterHelper.escapeJava((String) element, true);
    }

    public void setElement(T element, boolean escape)
    {
        this.element = element;

        if (escape && (element instanceof String))
            this.element = (T) ParameterHelper.escapeJava((String) element, true);
    }

    /**
     * Returns the element as text; strings are unescaped.
     *
     * @return the element text, or "null" if there is no element
     */
    @Override
    public String toString()
    {
        if (element == null)
            return "null";

        if (element instanceof String)
            return ParameterHelper.unescapeJava((String) element, true);
        else
            return element.toString();
    }

    /**
     * Unlike toString, this does no unescaping, so a string comes back in its stored form.
     */
    String getString(boolean persist)
    {
        if (element == null)
            return "null";

        return element.toString();
    }

    public static <T> Element<T> createElement(T element)
    {
        return new Element<T>(element);
    }
}
