/*
 * Converts between three forms of a data type: slot-key strings that carry a type code between
 * their last two ';', the int constants of IDataModelConstants, and the enums of ServiceMapping
 * and Column. The two ending builders write a ';code;0' tail. getDataTypeFromSlotKey and
 * isDataType read the code back from such a tail. The mapping is lossy because several int types
 * share one Column type, so a round trip does not always return the starting type.
 */
package com.zallador.rules.v2.model;

import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.FieldType;

/**
 * Helper for getting data types.
 */
public final class DataTypeHelper {

    private DataTypeHelper() {
    }
    
    /**
     * Wraps the type code in ';' and ';0', so LONG gives ';3.7;0'; STRING and any other enum value
     * get code '1'.
     */
    public static String getDataTypeEndingForZeroDimension(ServiceMapping.TypeEnum type) {
        StringBuilder ending = new StringBuilder(";");
        switch (type) {
            case BOOLEAN:
                ending.append("3.1");
                break;
            case DATE:
                ending.append("3.9");
                break;
            case DOUBLE:
                ending.append("3.4");
                break;
            case LONG:
                ending.append("3.7");
                break;
            case STRING:
            default:
                ending.append("1");
                break;
        }
        return ending.append(";0").toString();
    }
    
    /**
     * Int counterpart of the enum overload, with extra codes for FLOAT, INTEGER and SHORT; any
     * unlisted int gets '1'.
     */
    public static String getDataTypeEndingForZeroDimension(int type) {
        StringBuilder ending = new StringBuilder(";"); 
        switch (type) {
            case IDataModelConstants.BOOLEAN_TYPE:
                ending.append("3.1");
                break;
            case IDataModelConstants.DOUBLE_TYPE:
                ending.append("3.4");
                break;
            case IDataModelConstants.FLOAT_TYPE:
                ending.append("3.5");
                break;
            case IDataModelConstants.INTEGER_TYPE:
                ending.append("3.6");
                break;
            case IDataModelConstants.LONG_TYPE:
                ending.append("3.7");
                break;
            case IDataModelConstants.SHORT_TYPE:
                ending.append("3.8");
                break;
            case IDataModelConstants.DATE_TYPE:
                ending.append("3.9");
                break;
            default:
                ending.append("1");
                break;
        }
        return ending.append(";0").toString();
    }
    
    /**
     * A null or empty slot key counts as STRING and is never parsed.
     */
    public static Column.DataTypeEnum getDataTypeFromFieldType(FieldType field) {
        String slotKey = field.getSlotKey();
        if (slotKey == null || slotKey.isEmpty()) {
            return Column.DataTypeEnum.STRING;
        }
        return getDataTypeFromSlotKey(slotKey);
    }

    public static Column.DataTypeEnum getDataTypeFromSlotKey(String slotKey) {
        // Takes the text between the last two ';', so 'x;3.7;0' becomes 'x;3.7' and then '3.7'. A
        // key with no ';' makes substring throw, so the key needs at least one.
        String subString = slotKey.substring(0, slotKey.lastIndexOf(';'));
        subString = subString.substring(subString.lastIndexOf(';') + 1, subString.length());
        switch (subString) {
            case "3.1":
                return Column.DataTypeEnum.BOOLEAN;
            case "3.4":
                return Column.DataTypeEnum.DOUBLE;
            // FLOAT and DOUBLE codes both give DOUBLE, and the INTEGER, LONG and SHORT codes all
            // give LONG, so the finer type is lost here.
            case "3.5":
                return Column.DataTypeEnum.DOUBLE;
            case "3.6":
                return Column.DataTypeEnum.LONG;
            case "3.7":
                return Column.DataTypeEnum.LONG;
            case "3.8":
                return Column.DataTypeEnum.LONG;
            case "3.9":
                return Column.DataTypeEnum.DATE;
            case "3.2": // byte is treated as String
            case "3.3": // char is treated as String
            case "1":
            default:
                return Column.DataTypeEnum.STRING;
        }
    }
    
    /**
     * Only five int constants can come out, so a column read from a FLOAT slot key maps back to
     * DOUBLE_TYPE, not FLOAT_TYPE.
     */
    public static int getColumnDataType(Column column) {
        switch (column.getDataType()) {
            case BOOLEAN:
                return IDataModelConstants.BOOLEAN_TYPE;
            case DATE:
                return IDataModelConstants.DATE_TYPE;
            case DOUBLE:
                return IDataModelConstants.DOUBLE_TYPE;
            case LONG:
                return IDataModelConstants.LONG_TYPE;
            case STRING:
            default:
                return IDataModelConstants.STRING_TYPE;
        }
    }

    public static boolean isByteType(FieldType field) {
        return isDataType(field, "3.2");
    }

    public static boolean isCharType(FieldType field) {
        return isDataType(field, "3.3");
    }

    /**
     * Uses the same extraction as getDataTypeFromSlotKey, but an empty key or a key with no ';'
     * yields false instead of throwing, and the code is compared as exact text.
     */
    private static boolean isDataType(FieldType field, String dataType) {
        String slotKey = field.getSlotKey();
        if (slotKey.isEmpty() || slotKey.indexOf(';') == -1) {
            return false;
        }
        String subString = slotKey.substring(0, slotKey.lastIndexOf(';'));
        subString = subString.substring(subString.lastIndexOf(';') + 1, subString.length());
        return subString.equals(dataType);
    }
}
