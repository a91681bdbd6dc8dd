/*
 * Builds slot-key strings that identify a column or data-model attribute, and finds columns by id.
 * A key is one or more segments of the form "/name;type;0". The type part comes from
 * getFieldAndSubType: "1" for the string type, otherwise "3." plus the position of the value's
 * full Java type in JAVA_TYPES. setSlotKey copies such a key onto a FieldType.
 */
package com.zallador.rules.v2.model;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.datamodel.IDataModelConstants;
import com.zallador.rules.metaphor.FieldType;
import com.wm.util.JavaWrapperType;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class ColumnHelper {

    private static final java.util.List<String> JAVA_TYPES = Arrays.asList(JavaWrapperType.getNames());

    private ColumnHelper() {
    }

    public static String getSlotKeyForDatamodel(String columnReference, int columnType) {
        return "/" + columnReference + ";" + getFieldAndSubType(DataTypeModel.create(columnType)) + ";0";
    }

    public static String getSlotKeyForDataModelReference(String dataModelReference) {
        return "/" + dataModelReference + ";2;0";

    }

    public static String getSlotKey(Column column) {
        return getSlotKey(column.getReference(), DataTypeHelper.getColumnDataType(column));
    }

    /**
     * Example with a non-string type part T: "orderValue" gives "/orderValue;T;0", and
     * "Order.orderValue" keeps only the part after the dot. "DM.Order.orderValue" has two dots, so
     * the first part is dropped and the loop emits "/Order;2;0" followed by the fixed marker
     * literal, then "/orderValue;T;0".
     */
    public static String getSlotKey(String reference, int dataType) {
        final long dotCount = reference.chars().filter(ch -> ch == '.').count();

        if (dotCount < 2) {
            if (reference.indexOf('.') == -1) {
                return "/" + reference + ";" + getFieldAndSubType(DataTypeModel.create(dataType)) + ";0";
            } else {
            return "/" + reference.substring(reference.lastIndexOf('.') + 1, reference.length()) + ";"
                    + getFieldAndSubType(DataTypeModel.create(dataType)) + ";0";
            } 
        } else {
            String slotKey = "";
            // remove Datamodel from attribute reference
            reference = reference.substring(reference.indexOf('.') + 1);
            // Runs once per dot; after the first part is removed, that count equals the number of
            // remaining segments, and only the last segment gets the computed type.
            for (int i = 0; i < dotCount; i++) {
                if (i == dotCount - 1) {
                    slotKey = slotKey + "/" + reference.split("\\.")[i] + ";"
                            + getFieldAndSubType(DataTypeModel.create(dataType)) + ";0";
                } else {
                    slotKey = slotKey + "/" + reference.split("\\.")[i] + ";2;0{€©SAG$}";
                }

            }
            return slotKey;
        }
    }

    /**
     * Returns the first column with the given id.
     *
     * @throws IllegalArgumentException if no column has that id
     */
    public static Column findFirstField(List<Column> columns, UUID columnId) {
        // Every column must have a non-null id, since equals is called on each column's id in turn
        // until a match is found.
        return columns.stream().filter(f -> f.getId().equals(columnId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(MessageFormat.format("Field with columnId: {0} doesn't exist", columnId)));
    }

    /**
     * Set internal field type slotkey.
     */
    public static void setSlotKey(FieldType fieldType, Column column) {
        fieldType.setSlotKey(getSlotKey(column));
    }

    private static String getFieldAndSubType(DataTypeModel dataType) {
        if (IDataModelConstants.STRING_TYPE == dataType.getDataType()) {
            return String.valueOf(1);
        }
        String fieldAndSubType = "3." + JAVA_TYPES.indexOf(dataType.getFullJavaDataTypeObject());
        return fieldAndSubType;
    }
}
