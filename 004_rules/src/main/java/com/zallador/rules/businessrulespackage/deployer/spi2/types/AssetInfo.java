/*
 * Adds an immutable existence flag, set once at construction, to the type and id held by the
 * superclass.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.types;

public class AssetInfo extends AbstractAssetInfo
{
  private final boolean exists;

  public AssetInfo(String type, String id, boolean exists)
  {
    super(type, id);
    this.exists = exists;
  }

  public boolean exists()
  {
    return this.exists;
  }
}
