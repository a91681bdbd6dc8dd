/*
 * Builds metaphor field definitions from dotted references. A reference is split into segments:
 * the first names the data model, and so the parameter whose ioKey the field takes. The last
 * segment names the field, and the one before the last names the inner model. A reference without
 * a dot belongs to the decision table's own data model. createFields makes one field per condition
 * or result column, while createFieldReference makes a reference field for a parameter value and
 * checks it against the data model slots.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.datamodel.SlotModel;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.metaphor.SuppressWarningsInColumn;
import com.zallador.rules.v2.model.Action;
import com.zallador.rules.v2.model.Column;
import com.zallador.rules.v2.model.ColumnHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class FieldCreator {
  private FieldCreator() {}

  /**
   * Condition fields come first, then result fields. Each group keeps column order because
   * groupingBy preserves encounter order. Columns of any other type get no field.
   */
  static FieldsType createFields(final List<Column> columns,
      final Parameters parameters,
      final String ruleProjectName,
      final String decisionTableName,
      final List<Action> actionsWithoutResultMapping) {
    FieldsType fieldsType = new FieldsType();
    List<FieldType> fields = fieldsType.getField();
    Map<com.zallador.rules.v2.model.Column.TypeEnum, List<Column>> columnsMap =
        columns.stream().collect(Collectors.groupingBy(Column::getType));
    if (columnsMap.containsKey(Column.TypeEnum.CONDITION)) {
      columnsMap.get(Column.TypeEnum.CONDITION)
          .stream()
          .forEach(
            c -> fields.add(createField(c, parameters, ruleProjectName, decisionTableName, FieldTypeType.CONDITION)));
    }
    if (columnsMap.containsKey(Column.TypeEnum.RESULT)) {
      columnsMap.get(Column.TypeEnum.RESULT)
          .stream()
          .forEach(
            c -> fields.add(createField(c, parameters, ruleProjectName, decisionTableName, FieldTypeType.RESULT)));
    }

    return fieldsType;
  }

  /**
   * Example: "Order.customer.name" gives data model "Order", name "name", inner model "customer",
   * an unchanged qualified name and isComplex true. "total" in table "Pricing" gives data model
   * and inner model "Pricing" and qualified name "Pricing.total". Each call assigns a new random
   * id, so callers must reuse the returned field rather than rebuild it.
   */
  public static FieldType createFieldReference(String projectName, String name,
      Map<String, DeftemplateModel> deftemplateModels, Parameters parameters, String decisionTableName) {
    String dataModelName = FieldCreator.getDataModelName(name, decisionTableName);
    FieldType fieldType = new FieldType();
    String qualfiedFieldName = getFieldNameForFieldType(name);
    fieldType.setName(qualfiedFieldName);
    fieldType.setFieldType(FieldTypeType.REFERENCE);
    // The parameter named after the first segment must exist, or get() throws
    // NoSuchElementException.
    fieldType.setIoKey(parameters.getParameter()
        .stream()
        .filter(p -> p.getName().equals(dataModelName))
        .findFirst()
        .get()
        .getIoKey());
    fieldType.setInnerModel(
      getInnerModel(name, decisionTableName, projectName));
    String qualifiedName = getQualifiedNameForFieldType(name, decisionTableName);

    fieldType.setQualifiedName(qualifiedName);

    String innerModelName = getInnerModelName(name, decisionTableName);

    // The inner model must be in deftemplateModels, or a NullPointerException follows. It must
    // also have a slot with the field name, or IllegalArgumentException is thrown. The slot's data
    // type feeds the slot key.
    SlotModel existingSlotModel =
        deftemplateModels.get(innerModelName).getSlots().stream().filter(
          slot -> slot.getSlotName().equals(qualfiedFieldName)).findFirst().orElseThrow(
            () -> new IllegalArgumentException("field not found: " + qualfiedFieldName));

    fieldType.setSlotKey(ColumnHelper.getSlotKey(name,
      existingSlotModel.getDataType().getDataType()));
    fieldType.setId(UUID.randomUUID());
    fieldType.setSuppressWarnings(new SuppressWarningsInColumn());
    fieldType.setIsComplex(name.indexOf('.') > -1);
    return fieldType;
  }

  /**
   * Returns the segment before the last: "a.b.c" gives "b". With two segments, "a.b" gives "a",
   * because lastIndexOf returns -1 and the substring starts at 0.
   */
  private static String getInnerModelName(String reference, String decisionTableName) {
    int lastIndexOfDot = reference.lastIndexOf('.');
    if (lastIndexOfDot > -1) {
      String referenceWithOutParameterField = reference.substring(0, lastIndexOfDot);
      String dataModelName = referenceWithOutParameterField.substring(
        referenceWithOutParameterField.lastIndexOf('.') + 1,
        referenceWithOutParameterField.length());
      return dataModelName;
    }
    return getDataModelName(reference, decisionTableName);
  }

  /**
   * Unlike createFieldReference, the field keeps the column's id and no slot lookup is done;
   * ColumnHelper sets the slot key from the column.
   */
  static FieldType createField(final Column column, final Parameters parameters,
      final String ruleProjectName,
      final String decisionTableName, FieldTypeType type) {
    FieldType fieldType = new FieldType();
    fieldType.setName(getFieldNameForFieldType(column.getReference()));
    fieldType.setFieldType(type);
    ColumnHelper.setSlotKey(fieldType, column);

    fieldType.setIoKey(parameters.getParameter()
        .stream()
        .filter(p -> p.getName()
            .equals(FieldCreator.getDataModelName(column, decisionTableName)))
        .findFirst()
        .get()
        .getIoKey());
    fieldType.setInnerModel(
      getInnerModel(column.getReference(), decisionTableName, ruleProjectName));
    String qualifiedName = getQualifiedNameForFieldType(column.getReference(), decisionTableName);

    fieldType.setQualifiedName(qualifiedName);

    fieldType.setId(column.getId());
    fieldType.setSuppressWarnings(new SuppressWarningsInColumn());
    return fieldType;
  }

  /**
   * Chooses the same segment as getInnerModelName but returns it as a data model path built by
   * Util.getDataModelPath for the project.
   */
  private static String getInnerModel(String reference, String decisionTableName, String ruleProjectName) {
    int lastIndexOfDot = reference.lastIndexOf('.');
    if (lastIndexOfDot > -1) {
      String referenceWithOutParameterField = reference.substring(0, lastIndexOfDot);
      String dataModelName = referenceWithOutParameterField.substring(
        referenceWithOutParameterField.lastIndexOf('.') + 1,
        referenceWithOutParameterField.length());
      return Util.getDataModelPath(ruleProjectName, dataModelName);
    }
    return Util.getDataModelPath(ruleProjectName,
      getDataModelName(reference, decisionTableName));
  }

  private static String getDataModelName(Column column, String decisionTableName) {
    return getDataModelName(column.getReference(), decisionTableName);
  }

  /**
   * "Order.customer.name" gives "Order"; a reference without a dot gives the decision table name.
   * ParameterHelper names parameters by the same rule, which is what lets the ioKey lookups find a
   * match.
   */
  static String getDataModelName(String reference, String decisionTableName) {
    int indexOf = reference.indexOf('.');
    if (indexOf > -1) {
      return reference.substring(0, indexOf);
    } else {
      return decisionTableName;
    }
  }

  /**
   * Prefixes a dotless name with the table name, so "total" in table "Pricing" becomes
   * "Pricing.total". Dotted names are returned unchanged.
   */
  private static String getQualifiedNameForFieldType(String qualifiedName, String decisionTableName) {
    if (qualifiedName.indexOf('.') == -1) {
      qualifiedName = decisionTableName + "." + qualifiedName;
    }
    return qualifiedName;
  }

  /**
   * Returns the last segment, so "a.b.c" gives "c". A dotless name is returned as is.
   */
  private static String getFieldNameForFieldType(String fieldName) {
    int lastIndexOfDot = fieldName.lastIndexOf('.');
    if (lastIndexOfDot > -1) {
      fieldName = fieldName.substring(lastIndexOfDot + 1, fieldName.length());
    }
    return fieldName;
  }

}
