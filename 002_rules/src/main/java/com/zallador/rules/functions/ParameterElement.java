/*
 * Element that marks text failing ParameterHelper.isDigits as a parameter reference; wrapParameter
 * delimits references with wrapParameter and other text with wrapInDollars.
 */
package com.zallador.rules.functions;

public class ParameterElement<T> extends Element{
	
  private boolean isPQParameter = false;

  public ParameterElement(Object element)
  {
    super(element);
    this.isPQParameter = (!ParameterHelper.isDigits(element.toString())); // non-numeric values are parameter references
  }

  public String wrapParameter()
  {  
    String str = this.toString();
    if (this.isPQParameter)
      return ParameterHelper.wrapParameter(str);
    return ParameterHelper.wrapInDollars(str);  
  }

}
