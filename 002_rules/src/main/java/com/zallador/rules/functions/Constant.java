package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataType;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.constants.SystemConstantEmptyString;

import java.util.Locale;
import java.util.Map;

/**
 * Represents a constant value
 *
 */

public class Constant extends Argument implements IDataModelConstants
{
    /**
     * Constructor.
     *
     * @param val String.
     */
    public Constant(String val)
    {
        super(val);
    }

    /**
     * An empty constant is shown by its localized system-constant name so that it stays visible.
     * value must not be null here.
     */
    public String getHumanReadableName(Locale locale)
    {
        if (value.equals(""))
            return (new SystemConstantEmptyString(locale)).getHumanReadableName();
        else
            return value;
    }

    /**
     * This method determines the type of the expression.
     *
     * @param typeMap map describing at least the nodes that appear in the parameters of the expression.
     */
    @Override
    public void determineType(Map<String, DataType> typeMap)
    {
        // Type and dimension are both fixed at 0, and typeMap is not consulted.
        _dataType.setType(STRING_TYPE);
        _dataType.setDimension(DIM_0);
    }
}
