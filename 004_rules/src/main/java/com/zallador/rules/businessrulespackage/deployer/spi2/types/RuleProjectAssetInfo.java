/*
 * Describes a rule project asset whose type is always "ruleproject", keeping its project name
 * beside the superclass id.
 */
package com.zallador.rules.businessrulespackage.deployer.spi2.types;

public class RuleProjectAssetInfo extends AbstractAssetInfo
{
  private final String name;

  public RuleProjectAssetInfo(String id, String projectName)
  {
    super("ruleproject", id);
    this.name = projectName;
  }

  public String getName()
  {
    return this.name;
  }

  public boolean hasChildren()
  {
    return false;
  }

  /**
   * No path is stored, so callers always get null.
   */
  public String getPath()
  {
    return null;
  }
}
