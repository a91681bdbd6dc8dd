/*
 * Describes the long data type: it passes LONG_TYPE to the DataTypeModel constructor and takes
 * readable names, list or scalar and optionally for a locale, from DataModelStrings. It reports
 * long, Long and java.lang.Long as its Java type names, and it accepts a literal only when its
 * numeric value is whole and fits a long.
 */
package com.zallador.rules.datamodel;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * LongDataTypeModel class
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "longdatatype")
public class LongDataTypeModel extends DataTypeModel {
    protected static final String LONG_CLASS_NAME_PRIMITIVE = long.class
            .getName();
    protected static final String LONG_CLASS_NAME = Long.class.getName();
    protected static final String LONG_CLASS_NAME_SIMPLE = Long.class
            .getSimpleName();

    public LongDataTypeModel() {
        super(IDataModelConstants.LONG_TYPE);
    }

    @Override
    public String getReadableDataType(boolean isList) {
        if (!isList) {
            return DataModelStrings.LONG_TXT();
        } else {
            return DataModelStrings.LONG_LIST_TXT();
        }
    }

    @Override
    public String getReadableDataType(boolean isList, Locale locale) {
        if (!isList) {
            return DataModelStrings.LONG_TXT(locale);
        } else {
            return DataModelStrings.LONG_LIST_TXT(locale);
        }
    }

    @Override
    public String getJavaDataType() {
        return LONG_CLASS_NAME_PRIMITIVE;
    }

    @Override
    public String getJavaDataTypeObject() {
        return LONG_CLASS_NAME_SIMPLE;
    }

    @Override
    public String getFullJavaDataTypeObject() {
        return LONG_CLASS_NAME;
    }

    @Override
    public boolean isPrimitiveType() {
        return true;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isLiteralValueCompatible(DataTypeModel dataTypeModel,
            String value) {
        // Parses as a double, so 42.0 passes and 42.5 fails. 1e19 fails because longValue
        // saturates at 9223372036854775807, which differs from 1e19 once widened back to a double.
        // NaN gives longValue 0 and fails, and a null value raises an uncaught
        // NullPointerException.
        try {
            Double dVal = Double.valueOf(value);
            if (dVal.longValue() != dVal.doubleValue()) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
