package com.zallador.rules.businessrulespackage.logging;

import com.zallador.rules.utils.log.FacilityCode;

/**
 * This class is a FacilityCode that represents the Business Rules Package logging facility.
 */
public class PackageFacilityCode extends FacilityCode
{
  /**
   * Constructor for the Package Facility.
   */
  public PackageFacilityCode()
  {
    // Uses the same bundle that Messages reads, so package log codes and Messages keys share one
    // properties file.
    super("0050", "Package", "com.zallador.rules.businessrulespackage.logging.messages");
  }
}
