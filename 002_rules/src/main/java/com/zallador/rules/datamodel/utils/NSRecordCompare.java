/*
 * Decides whether two NSRecord structures describe the same fields by name, dimensions and type,
 * with options to ignore field order, loosen type checks and skip nested records. equals rejects
 * null records and passes to fieldsMatch. fieldsMatch compares field counts, then checks names and
 * types either position by position or grouped by name, and calls itself for nested record fields.
 * drillDown keeps a list of reference targets already entered along each nested chain, and each
 * branch works on its own copy. dataTypesEqual and dataTypesCompatible decide type agreement from
 * field type codes and wrapper type codes.
 */
package com.zallador.rules.datamodel.utils;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;

import java.util.ArrayList;
import java.util.List;

public class NSRecordCompare {
    /**
     * Strictest comparison: ordered, exact types, every nesting level. Null on either side gives
     * false, so two nulls are not equal.
     */
    public static boolean equals(NSRecord rec1, NSRecord rec2) {
        if (rec1 == null || rec2 == null)
            return false;
        else
            return equals(rec1, rec2, true, true, false);
    }
    
    /**
     * 
     * @param rec1
     * @param rec2
     * @param exactOrderMatch whether record's fields must be matched in exact order or not
     * @param exactDataTypeMatch whether record's fields must be matched with their datatype or not
     * @param onlyMatchTopLevel whether match top level fields or deeply match fields
     * @return if two records are deeply equals
     */
    public static boolean equals(NSRecord rec1, NSRecord rec2, boolean exactOrderMatch, boolean exactDataTypeMatch, boolean onlyMatchTopLevel) {
        if (rec1 == null || rec2 == null)
            return false;
        else {
            // Each chain of nested references keeps its own list of visited reference targets.
            boolean match = fieldsMatch(rec1, rec2, exactOrderMatch, exactDataTypeMatch, onlyMatchTopLevel, new ArrayList<String>());
            return match;
        }
    }
    
    /**
     * Compares the fields of both records, descending into nested records
     * unless only the top level is to be matched.
     */
    private static boolean fieldsMatch(
                                        NSRecord rec1, 
                                        NSRecord rec2,
                                        boolean exactOrderMatch,
                                        boolean exactDataTypeMatch, 
                                        boolean onlyMatchTopLevel,
                                        List<String> targetNames) {
        // Differing counts fail at once. With equal counts, and each rec1 name found equally often
        // in rec2, the unordered branch also rules out extra names in rec2.
        int cnt1 = rec1.getFieldCount();
        int cnt2 = rec2.getFieldCount();
        
        if (cnt1 != cnt2)
            return false;
        else {
            if (exactOrderMatch) {
                for (int i = 0; i < cnt1; i++) {
                    NSField field1 = rec1.getField(i);
                    NSField field2 = rec2.getField(i);
                    
                    // Ordered mode pairs fields by index, so the same fields in a different order
                    // fail here.
                    if (!field1.getName().equals(field2.getName()))
                        return false;
                    
                    if (!dataTypesEqual(field1, field2, exactDataTypeMatch))
                        return false;
                    
                    // 2 = record, 4 = record reference
                    if (field1.getType() == NSField.FIELD_RECORD || field1.getType() == NSField.FIELD_RECORDREF) {
                        // Each field gets a fresh copy, so targets entered while descending one
                        // field do not block a sibling that refers to the same record.
                        List<String> path = new ArrayList<String>(targetNames);
                        if (!onlyMatchTopLevel && drillDown(field1, path)) {
                            boolean rt = fieldsMatch((NSRecord)field1, (NSRecord)field2, exactOrderMatch, exactDataTypeMatch, onlyMatchTopLevel, path);
                            if (!rt)
                                return rt;
                        }
                    }
                }
            }
            else { // do not check ordering of fields
                // Unordered mode groups fields by name. A name that occurs several times is
                // processed once per occurrence, with the same result each time.
                for (NSField f1 : rec1.getFields()) {
                    
                    String name = f1.getName();
                    
                    NSField[] field1s = rec1.getFieldsByName(name);
                    NSField[] field2s = rec2.getFieldsByName(name);
                    if (field2s == null || field2s.length != field1s.length)
                        return false;
                    else {
                        // Each rec1 field of this name takes the first unpaired rec2 field whose
                        // type agrees. If some rec1 field finds none, fewer indexes than fields
                        // are recorded and the comparison fails. Example: two String fields named
                        // a against one String a and one Integer a, with exact types.
                        List<Integer> matchedIndex = new ArrayList<Integer>(field1s.length);
                        for (NSField ff1 : field1s) { 
                            for (int i = 0; i < field2s.length; i++) {
                                if (!(matchedIndex.contains(i)) && dataTypesEqual(ff1, field2s[i], exactDataTypeMatch)) {
                                    matchedIndex.add(i);
                                    break;
                                }
                            }
                        }
                        if (matchedIndex.size() != field1s.length)
                            return false;
                        else {
                            // The pairing above checked only types; here nested contents are
                            // compared, for record-typed f1 only and only when descending is
                            // allowed.
                            if ((f1.getType() == NSField.FIELD_RECORD || f1.getType() == NSField.FIELD_RECORDREF) && !onlyMatchTopLevel) {
                                NSRecord field2 = null;
                                List<String> path = new ArrayList<String>(targetNames);
                                if (drillDown(f1, path)) {
                                    boolean rt = false;
                                    // When several fields share the name, any record-typed one
                                    // in rec2 whose contents match is accepted.
                                    if (field2s.length >= 2) {
                                        for (NSField ff :  field2s) {
                                            if ((ff.getType() == NSField.FIELD_RECORD || ff.getType() == NSField.FIELD_RECORDREF) && fieldsMatch((NSRecord)f1, (NSRecord)ff, exactOrderMatch, exactDataTypeMatch, onlyMatchTopLevel, new ArrayList<String>(path))) {
                                                rt = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // A single field of this name is compared directly with f1
                                        // and shares the path copy made for it.
                                        field2 = (NSRecord)field2s[0];
                                        rt = fieldsMatch((NSRecord)f1, field2, exactOrderMatch, exactDataTypeMatch, onlyMatchTopLevel, path);
                                    }
                                    if (!rt)
                                        return rt;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * A reference whose target was already entered on the current path is not descended again, which ends recursion
     * through self-referencing records. Plain records of type 2 are always descended.
     */
    private static boolean drillDown(NSField field, List<String> targetNames) {
        // Adds the target name to the list it is given, so callers pass a copy. A reference
        // without a target name is always descended.
        boolean drillDown = true;
        if (field.getType() == NSField.FIELD_RECORDREF) {
            NSName targetName = ((NSRecordRef)field).getTargetName();
            if (targetName != null) {
                if (targetNames.contains(targetName.toString()))
                    drillDown = false;
                else
                    targetNames.add(targetName.toString());
            }
            
            
        }
        
        return drillDown;
    }
    
    private static boolean dataTypesEqual(NSField field1, NSField field2, boolean exactDataTypeMatch) {
        boolean match = true;
        // Dimensions must agree first. Any pair of record or record-reference fields passes, since
        // fieldsMatch compares their contents. Wrapper codes 4 and 5 match each other even when
        // exactDataTypeMatch is set.
        if (field1.getDimensions() == field2.getDimensions()) {
            int dataType1 = field1.getType();
            int dataType2 = field2.getType();
            
            if ((dataType1 == NSField.FIELD_RECORD || dataType1 == NSField.FIELD_RECORDREF) && 
                    (dataType2 == NSField.FIELD_RECORD || dataType2 == NSField.FIELD_RECORDREF))
                match = true;
            else if (dataType1 == dataType2 && field1.getJavaWrapperType() == field2.getJavaWrapperType())
                match = true;
            else if (isFloatOrDouble(field1.getJavaWrapperType()) && isFloatOrDouble(field2.getJavaWrapperType()))
                match = true;
            else if (!exactDataTypeMatch && dataType1 == dataType2) {
                // With exact matching off, equal field types are enough, except for object fields,
                // whose wrapper codes must also pass dataTypesCompatible.
                if (dataType1 == NSField.FIELD_OBJECT)
                    match = dataTypesCompatible(field1.getJavaWrapperType(), field2.getJavaWrapperType());
                else
                    match = true;
            }
            else
                match = false;
        }
        else
            match = false;
        
        return match;
    }
    
    private static boolean dataTypesCompatible(int dataType1, int dataType2) {
        // Codes 0, 1, 3, 9 and 10 match only themselves. Any other code matches a code in its own
        // group: (2, 7) gives true through isInteger, (4, 5) true through isFloatOrDouble, (2, 4)
        // false.
        switch (dataType1) {
        case 0:
            return dataType2 == 0;
        case 1:
            return dataType2 == 1;
        case 3:
            return dataType2 == 3;
        case 9:
            return dataType2 == 9;
        case 10:
            return dataType2 == 10;
        default:
            // either of the fields are numeric
            if (isInteger(dataType1) && isInteger(dataType2))
                return true;
            if (isFloatOrDouble(dataType1) && isFloatOrDouble(dataType2))
                return true;
        }
        
        return false;
    }
    
    /**
     * Integer group used by the default case of dataTypesCompatible.
     */
    private static boolean isInteger(int dataType) {
        return (dataType == 2 ||
                dataType == 3 ||
                dataType == 6 ||
                dataType == 7 ||
                dataType == 8);
    }
    
    /**
     * Group that dataTypesEqual also uses to let two fields match across types.
     */
    private static boolean isFloatOrDouble(int dataType) {
        return (dataType == 5 || dataType == 4);
    }
}
