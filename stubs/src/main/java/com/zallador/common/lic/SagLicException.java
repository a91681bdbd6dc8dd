// Stand-in for the licence library's exception (com.zallador.common.lic); written from its callers in 004_rules.
package com.zallador.common.lic;

/**
 * A failed licence check, identified by an error code.
 */
public class SagLicException extends Exception
{
  private static final long serialVersionUID = 1L;

  public SagLicException(int errorCode)
  {
    super("licence check failed, error code " + errorCode);
  }
}
