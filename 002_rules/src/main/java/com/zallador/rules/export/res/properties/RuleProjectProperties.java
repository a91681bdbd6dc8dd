package com.zallador.rules.export.res.properties;

import com.zallador.rules.license.RulesLicenseInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Properties that are read from the actual Rules project and stored externally.
 */
public class RuleProjectProperties {

	/** The name of the Rules project. */
	private String projectName;
	
	/** The version of the Rules archive's project if defined. */
	private String projectVersion;

	/** List of information about all rule sets in the project. */
	private List<RuleSetProperties> ruleSetPropertiesList;
	
	/** The version of the product that the project is created for. Defaults to 1.0. */
	private String productVersion = "1.0";
	
	/** The {@link RulesLicenseInfo.RulesFeature rules features} that are used by the project.  */
	private Set<RulesLicenseInfo.RulesFeature> usedRulesFeatures;

	/**
	 * Both collections start empty, so the add methods never meet null.
	 */
	public RuleProjectProperties() {
		init();
	}

	private void init() {
		ruleSetPropertiesList = new ArrayList<>();
		usedRulesFeatures = new HashSet<>();
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectVersion() {
		return projectVersion;
	}

	public void setProjectVersion(String projectVersion) {
		this.projectVersion = projectVersion;
	}
	
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public List<RuleSetProperties> getRuleSetPropertiesList() {
		// Returns a copy. Changes to it do not reach this object, so use addRuleSetProperties to
		// add entries.
		return new ArrayList<>(ruleSetPropertiesList);
	}

	/**
	 * Adds a RuleSetProperties entry to the list.
	 * 
	 * @param ruleSetPropertiesEntry
	 *            Entry to add
	 */
	public synchronized void addRuleSetProperties(RuleSetProperties ruleSetPropertiesEntry) {
		Objects.requireNonNull(ruleSetPropertiesEntry);
		ruleSetPropertiesList.add(ruleSetPropertiesEntry);
	}
	
	public void setRuleSetPropertiesList(List<RuleSetProperties> ruleSetPropertiesList) {
		// Stores a copy of the argument. A null list throws NullPointerException.
		this.ruleSetPropertiesList = new ArrayList<>(ruleSetPropertiesList);
	}
	
	/**
	 * Adds a {@link RulesLicenseInfo.RulesFeature} to the set of used features.
	 * 
	 * @param rulesFeature feature to add.
	 */
	public synchronized void addUsedRulesFeature(RulesLicenseInfo.RulesFeature rulesFeature){
		Objects.requireNonNull(rulesFeature);
		usedRulesFeatures.add(rulesFeature);
	}

	public final Set<RulesLicenseInfo.RulesFeature> getUsedRulesFeatures() {
		// Returns a copy, so callers must use addUsedRulesFeature to change the set.
		return new HashSet<>(usedRulesFeatures);
	}

	public final void setUsedRulesFeatures(Set<RulesLicenseInfo.RulesFeature> enabledRulesFeatures) {
		// Stores a copy of the argument. A null set throws NullPointerException.
		this.usedRulesFeatures = new HashSet<>(enabledRulesFeatures);
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
}
