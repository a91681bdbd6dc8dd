package com.zallador.rules.datamodel.utils;

import java.math.BigInteger;

/**
 * Data-model model specific validator for BigInteger slot data types.
 * <p>
 * Parse the entered <code>String</code> as a <code>BigInteger</code>. Using BigInteger allows for any bound value since
 * it will not overflow. See the {@link AbstractGenericNumericValidator} for more information.
 * </p>
 *
 * @see AbstractGenericNumericValidator
 */
public class BigIntegerValidator extends AbstractGenericNumericValidator<BigInteger> {

  @Override
  protected BigInteger getNumber(String aString) {
    // Only an optional sign and decimal digits are accepted. Inputs such as "1.0", "1e3" or " 12"
    // throw and are reported as not a number.
    BigInteger number = new BigInteger(aString);
    return number;
  }

}
