// Stand-in for the licence library (com.zallador.common.lic.SagLic); written from its callers in 004_rules.
// It always refuses: no key is ever accepted, so the licence check of the package stays in force.
package com.zallador.common.lic;

/**
 * Licence key reader. This stand-in cannot verify any signature: every check fails, and no
 * parameter of an unverified key is handed out.
 */
public class SagLic
{
  /** Error code of a licence key whose signature cannot be verified. */
  static final int SIGNATURE_NOT_VALID = 1;

  public SagLic()
  {
  }

  public void LICcheckSignature(String licenseKeyContents) throws SagLicException
  {
    throw new SagLicException(SIGNATURE_NOT_VALID);
  }

  public String LICreadParameter(String licenseFile, String section, String parameter) throws SagLicException
  {
    throw new SagLicException(SIGNATURE_NOT_VALID);
  }

  public boolean isExpirationDateUnlimited(String licenseFile, String section) throws SagLicException
  {
    throw new SagLicException(SIGNATURE_NOT_VALID);
  }

  public int getDaysUntilExpirationDate(String licenseFile, String section) throws SagLicException
  {
    throw new SagLicException(SIGNATURE_NOT_VALID);
  }
}
