/*
 * Adds a list of per-rule-set pool parameters to the inherited pooled-session parameters.
 */
package com.zallador.rules.runtime;

import com.zallador.rules.utils.log.NoLogTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates parameters for pooled rule session.
 */
@NoLogTesting
public class PoolParameterOutput extends PoolParameterInput {
	
	/**
	 * Starts empty, so getRuleSets returns a non-null list until setRuleSets stores another
	 * reference, null included.
	 */
	private List<RuleSetPoolParameter> ruleSets = new ArrayList<RuleSetPoolParameter>();

	public List<RuleSetPoolParameter> getRuleSets() {
		// Returns the held list itself, so changes by callers change this object.
		return ruleSets;
	}

	public void setRuleSets(List<RuleSetPoolParameter> ruleSets) {
		this.ruleSets = ruleSets;
	}
}
