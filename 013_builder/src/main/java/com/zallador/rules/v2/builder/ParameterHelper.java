/*
 * Derives the table's parameters: one data model parameter per distinct data model named by the
 * columns, virtual columns included.
 */
package com.zallador.rules.v2.builder;

import com.zallador.rules.metaphor.DataModelType;
import com.zallador.rules.metaphor.Parameter;
import com.zallador.rules.metaphor.ParameterType;
import com.zallador.rules.metaphor.Parameters;
import com.zallador.rules.v2.model.DecisionTable;
import com.zallador.rules.v2.model.DecisionTableHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class ParameterHelper {

  private ParameterHelper() {};

  /**
   * The data model name is the reference's first dot segment, or the table name for a dotless
   * reference, and parameters appear in order of first sight. For example, columns "Order.total",
   * "Order.customer.name" and "flag" in table "Pricing" give the parameters "Order" and "Pricing".
   */
  static Parameters createParameters(String ruleProjectName, DecisionTable decisionTable) {
    final Set<String> seen = new HashSet<>();
    final Parameters parameters = new Parameters();
    DecisionTableHelper.getAllColumnsWithVirtualColumns(decisionTable)
        .stream()
        .map(c -> {
          int indexOfDot = c.getReference().indexOf('.');
          if (indexOfDot > -1) {
            return c.getReference().substring(0, indexOfDot);
          }
          return decisionTable.getName();
        })
        .filter(d -> !seen.contains(d))
        .forEach(dataModelName -> {
          Parameter parameter = new Parameter();
          parameter.setType(DataModelType.DATA_MODEL);
          parameter.setName(dataModelName);
          // Each parameter gets a fresh random ioKey, so keys differ between builds; fields copy
          // the key by parameter name.
          parameter.setIoKey(UUID.randomUUID().toString());
          parameter.setParameterType(ParameterType.BOTH);
          parameter.setMatchAny(Boolean.FALSE);
          parameter.setModel(Util.getDataModelPath(ruleProjectName, dataModelName));
          parameters.getParameter().add(parameter);
          seen.add(dataModelName);
        });
    return parameters;
  }
}
