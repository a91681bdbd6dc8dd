package com.zallador.rules.businessrulespackage.deployer.spi2.types;

/**
 * An asset known to the Deployer by its type and id.
 */
public abstract class AbstractAssetInfo
{
  private final String type;

  private final String id;

  protected AbstractAssetInfo(String type, String id)
  {
    this.type = type;
    this.id = id;
  }

  public String getType()
  {
    return this.type;
  }

  public String getId()
  {
    return this.id;
  }
}
