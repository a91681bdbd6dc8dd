/*
 * Collects the ACDL ids an action depends on. getDependencies first adds the entries listed by
 * hand in the action's dependencies, each mapped to a namespace by its tag. If the action is a
 * new-data action, it then adds the rule data model named in the action's input. The result is a
 * new list in that order, and duplicates are not removed.
 */
package com.zallador.rules.acdl;

import com.zallador.rules.actions.Action;
import com.zallador.rules.actions.Dependencies;
import com.zallador.rules.actions.IActionConstants;
import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionDependencyExtractor extends
		AbstractBaseRuleAssetDependencyExtractor {

	private Action action;

	public static final class ActionDependencyConstants {

		public static final String IS_NAMESPACE_TAG = "IS";
		public static final String BPM_NAMESPACE_TAG = "BPM";
		public static final String RULES_NAMESPACE_TAG = "RULES";

	}

	public ActionDependencyExtractor(AssetNamingStrategy namingStrategy,
			Action action) {
		super(namingStrategy);
		this.action = action;
	}

	@Override
	public List<AcdlIdContainer> getDependencies() {

		List<AcdlIdContainer> dependencies = new ArrayList<AcdlIdContainer>();

		dependencies.addAll(getManualDependencies());

		if (isNewDataAction()) {
			dependencies.add(getNewDataActionDependency());
		}

		return dependencies;
	}

	/**
	 * Each entry must look like "NS:asset", e.g. "IS:pub.flow:debugLog". Everything after the first colon
	 * is the asset, and an entry without a colon throws. Duplicates are kept.
	 */
	private Collection<? extends AcdlIdContainer> getManualDependencies() {

		List<AcdlIdContainer> dependencies = new ArrayList<AcdlIdContainer>();

		Dependencies sourceDependencies = action.getDependencies();

		// An action without a dependencies element adds no entries from this step.
		if (sourceDependencies != null) {

			for (String sourceDependency : sourceDependencies.getDependsOn()) {

				String[] namespaceAndAsset = sourceDependency.split(":", 2);

				SAGApplicationNs namespace = convertToSAGApplicationNs(namespaceAndAsset[0]);

				// The asset text after the tag is used unchanged as both name and display name,
				// with no project naming applied.
				AcdlIdContainer generatedAssetId = new PredefinedDependencyIdGenerator(
						namespace).generateId(namespaceAndAsset[1]);

				dependencies.add(generatedAssetId);
			}
		}

		return dependencies;
	}

	private boolean isNewDataAction() {
		// equals is called on the action type, so a null type throws NullPointerException.
		return this.action.getType().equals(IActionConstants.ACTION_TYPE_NEWDATA_ACTION);
	}

	private AcdlIdContainer getNewDataActionDependency() {

		// The input's data model path is converted with the project naming strategy, e.g.
		// "Sample.datamodel" becomes RuleDataModel.<project>.Sample in the RULES namespace.
		return new RuleAssetIdGenerator(namingStrategy).generateId(action
				.getInput().getDatamodel());
	}

	private static SAGApplicationNs convertToSAGApplicationNs(
			String namespaceTag) {

		// Matching is by substring and IS is checked first, so a tag such as "THIS" maps to IS.
		// Any tag containing neither IS nor BPM, including "RULES", maps to RULES.
		if (namespaceTag.indexOf(ActionDependencyConstants.IS_NAMESPACE_TAG) >= 0) {
			return SAGApplicationNs.IS;
		} else if (namespaceTag
				.indexOf(ActionDependencyConstants.BPM_NAMESPACE_TAG) >= 0) {
			return SAGApplicationNs.BPM;
		} else {
			return SAGApplicationNs.RULES;
		}

	}

}
