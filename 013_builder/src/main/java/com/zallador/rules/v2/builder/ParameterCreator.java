/*
 * Turns a parameter-type cell value into an expression that points at a reference field, creating
 * that field on first use. The lookup searches the table's shared fields list. If no field fits,
 * one is built with FieldCreator.createFieldReference and appended, so the list grows as cells are
 * processed. Later cells with the same reference then reuse the same field id.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.datamodel.DeftemplateModel;
import com.zallador.rules.metaphor.ExprValueType;
import com.zallador.rules.metaphor.FieldType;
import com.zallador.rules.metaphor.FieldTypeType;
import com.zallador.rules.metaphor.FieldsType;
import com.zallador.rules.metaphor.Parameters;

import java.util.Map;
import java.util.Optional;

public final class ParameterCreator {
  private ParameterCreator() {}

  /**
   * May add a field to decisionTableFields as a side effect. The expression carries only the
   * field's id, not the reference text.
   */
  public static void createParameterExpression(final String projectName, final FieldsType decisionTableFields,
      final com.zallador.rules.v2.model.ValueType valueType,
      final ExprValueType expressionValue, final String decisionTableName, final Parameters parameters,
      final Map<String, DeftemplateModel> deftemplateModels) {
    FieldType fieldType =
        createOrGetField(projectName, decisionTableFields, decisionTableName, valueType,
          parameters, deftemplateModels);

    expressionValue.setParameter(fieldType.getId());
    expressionValue.setType(com.zallador.rules.metaphor.ValueType.PARAMETER);
  }

  private static FieldType createOrGetField(String projectName, final FieldsType decisionTableFields,
      final String decisionTableName, final com.zallador.rules.v2.model.ValueType valueType,
      final Parameters parameters, final Map<String, DeftemplateModel> deftemplateModels) {
    // Matches only REFERENCE fields, comparing each qualified name with the raw cell value.
    // Condition and result fields are never reused here.
    Optional<FieldType> foundField =
        decisionTableFields.getField()
            .stream()
            .filter(f -> f.getFieldType().equals(FieldTypeType.REFERENCE))
            .filter(f -> f.getQualifiedName().equals(valueType.getValue()))
            .findFirst();
    if (foundField.isPresent()) {
      return foundField.get();
    } else {
      FieldType createdFieldType =
          FieldCreator.createFieldReference(projectName, valueType.getValue(), deftemplateModels,
            parameters, decisionTableName);
      // Appending makes the new field visible to the next lookup. FieldCreator assigns a random id
      // on every call, so creating the field a second time would give the same reference a
      // different id.
      decisionTableFields.getField().add(createdFieldType);
      return createdFieldType;
    }
  }

}
