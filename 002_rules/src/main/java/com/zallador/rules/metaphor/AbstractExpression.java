/*
 * Gives expression types a common accessor pair for their ExpressionProperties.
 */
package com.zallador.rules.metaphor;

public interface AbstractExpression {

  public ExpressionProperties getExpressionProperties();

  public void setExpressionProperties(ExpressionProperties value);

}
