/*
 * Declares one operation that builds a RuleProjectContent from a path, an asset type and raw
 * bytes.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RulesException;

public interface IContentCreatorFactory {

  RuleProjectContent createContent(String path, CommonRuleAssetType assetType, byte[] content)
      throws RulesException;

}
