package com.zallador.rules.datamodel.utils;

import java.math.BigDecimal;

/**
 * Data-model model specific validator for BigDecimal slot data types.
 * 
 * @see #getNumber(String)
 */
public class BigDecimalValidator extends AbstractGenericNumericValidator<BigDecimal> {
  
  @Override
  protected BigDecimal getNumber(String aString) {    
    // Exponent forms such as "1.5E3" parse; surrounding spaces throw NumberFormatException.
    BigDecimal number = new BigDecimal(aString);
    return number;
  }

}
