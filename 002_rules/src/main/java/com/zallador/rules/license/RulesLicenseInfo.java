/*
 * Keeps the set of enabled rules features and answers checks for a single feature or for a group
 * of features. Features can only be added, and enabling the same one twice changes nothing because
 * the store is a set. getEnabledFeatures returns the internal set itself, so changes made through
 * it affect every later check.
 */
package com.zallador.rules.license;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RulesLicenseInfo {
	public enum RulesFeature {
		PublicAPI, ProcessActions, ServiceActions, PredictiveAnalyticsActions, CreateDataActions, ExternalEventRules,
		SynchronousInvokeFromBPM
	}

	private final Set<RulesFeature> enabledFeatures = new HashSet<RulesFeature>();

	public void setRulesFeaturesEnabled(RulesFeature... rulesFeatures) {
		for (RulesFeature rulesFeature : rulesFeatures) {
			this.enabledFeatures.add(rulesFeature);
		}
	}

	public Set<RulesFeature> getEnabledFeatures() {
		return enabledFeatures;
	}

	public boolean isRulesFeatureEnabled(RulesFeature rulesFeature) {
		return this.enabledFeatures.contains(rulesFeature);
	}

	/**
	 * A null set counts as fully enabled. An empty set also returns true, because containsAll of
	 * no elements always holds.
	 */
	public boolean areAllRulesFeaturesEnabled(Set<RulesFeature> rulesFeatures) {
		if (rulesFeatures != null) {
			return this.enabledFeatures.containsAll(rulesFeatures);
		}
		return true;
	}

	/**
	 * Returns, in a new set, the requested features that are not enabled. For example, asking for
	 * {PublicAPI, ServiceActions} when only PublicAPI is enabled gives {ServiceActions}. A null
	 * argument gives an immutable empty set.
	 */
	public Set<RulesFeature> getNotEnabledFeatures(Set<RulesFeature> rulesFeatures) {
		Set<RulesFeature> notEnabledRulesFeatures = Collections.emptySet();
		if (rulesFeatures != null) {
			notEnabledRulesFeatures = new HashSet<RulesFeature>(rulesFeatures);
			notEnabledRulesFeatures.removeAll(this.enabledFeatures);
		}
		return notEnabledRulesFeatures;
	}

	public boolean isPublicAPIEnabled() {
		return this.enabledFeatures.contains(RulesFeature.PublicAPI);
	}

	public boolean isProcessActionsEnabled() {
		return this.enabledFeatures.contains(RulesFeature.ProcessActions);
	}

	public boolean isServiceActionsEnabled() {
		return this.enabledFeatures.contains(RulesFeature.ServiceActions);
	}

	public boolean isCreateDataActionsEnabled() {
		return this.enabledFeatures.contains(RulesFeature.CreateDataActions);
	}

	public boolean isExternalEventRulesEnabled() {
		return this.enabledFeatures.contains(RulesFeature.ExternalEventRules);
	}

	public boolean isSynchronousInvokeFromBPMEnabled() {
		return this.enabledFeatures.contains(RulesFeature.SynchronousInvokeFromBPM);
	}

	public boolean isPredictiveAnalyticsActionsEnabled() {
		return this.enabledFeatures.contains(RulesFeature.PredictiveAnalyticsActions);
	}
}
