/*
 * Compares the version recorded in a rule asset's content with a target version, returning one
 * error result when the asset is older or newer and an empty list when they match. The asset kind
 * named in the message is chosen from the path suffix, and the no-argument constructor targets
 * RulesVersion.VERSION.
 */
package com.zallador.rules.validation;

import com.zallador.rules.actions.IActionConstants;
import com.zallador.rules.datamodel.DataModelStrings;
import com.zallador.rules.export.res.RuleProjectContent;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.version.RuleAssetVersionParser;
import com.zallador.rules.version.RulesVersion;

import java.util.ArrayList;
import java.util.List;

public class AssetVersionValidator extends AbstractGenericRuleAssetValidator<RuleProjectContent> {

	private final RulesVersion targetVersion;
	
	public AssetVersionValidator() {
		this.targetVersion = RulesVersion.VERSION;
	}
	
	public AssetVersionValidator(RulesVersion targetVersion) {
		this.targetVersion = targetVersion;
	}
	
	@Override
	public List<VersionValidationResult> validate(RuleProjectContent content) {
		List<VersionValidationResult> list = new ArrayList<VersionValidationResult>();
		String typeString = "Unknown";
		// Order matters: a path ending in "actiondatamodel" also ends in "datamodel", so it is
		// tested first; a path matching none of the suffixes keeps "Unknown".
		if (content.getPath().endsWith("actiondatamodel")) typeString = DataModelStrings.ACTION_DATA_MODEL_HUMAN_READABLE_NAME();
		else if(content.getPath().endsWith("datamodel")) typeString = DataModelStrings.DATA_MODEL_HUMAN_READABLE_NAME();
		else if (content.getPath().endsWith("action")) typeString = IActionConstants.ACTION_HUMAN_READABLE_NAME;
		else if (content.getPath().endsWith("decisiontable")) typeString = "Decision Table";
		else if (content.getPath().endsWith("decisiontree")) typeString = "Decision Tree";
		else if (content.getPath().endsWith("eventrule")) typeString = "Event Rule";
		
		RulesVersion assetVersion = RuleAssetVersionParser.getVersion(content.getContent());
		String assetVersionString = assetVersion.toString();
		String targetVersionString = targetVersion.toString();
		// The three arguments fill the message in this order: asset kind, asset version, target
		// version.
		String[] substitutionArguments = new String[] { typeString, assetVersionString, targetVersionString};
		String messageKey = null;
		if(assetVersion.isOlderThan(targetVersion))
			messageKey = "VersionValidator.asset.outdated";
		else if(assetVersion.isNewerThan(targetVersion))
			messageKey = "VersionValidator.asset.too.new";
		// messageKey stays null when the asset is neither older nor newer than the target, so no
		// result is added.
		if(messageKey != null) list.add(new VersionValidationResult(targetVersion, ValidationIssue.Severity.ERROR, messageKey, assetVersion, content.getPath(), substitutionArguments));
		return list;
	}
	
}
