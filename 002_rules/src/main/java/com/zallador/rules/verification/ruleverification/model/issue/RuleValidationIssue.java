/*
 * Holds a message key, a list of atoms and the involved rules grouped by their metaphor, for one
 * issue found in the rules. Subclasses supply the category and message parameters. Constructors
 * and the add methods fill the atom list and rule map, which getRules and getLocationMessage read.
 */
package com.zallador.rules.verification.ruleverification.model.issue;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.validation.issue.ValidationIssue;
import com.zallador.rules.verification.ruleverification.model.VAtom;
import com.zallador.rules.verification.ruleverification.model.VRule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents an issue in the current rules, which can be presented to the user.
 * 
 */
public abstract class RuleValidationIssue implements
		Comparable<RuleValidationIssue> {

	/**
	 * Maps each metaphor to its rules in insertion order; HashMap gives no order between
	 * metaphors.
	 */
	final private Map<VMetaphor, List<VRule>> rules = new HashMap<VMetaphor, List<VRule>>();
	protected static final String SEMICOLON_SPACE = "; "; //$NON-NLS-1$
	protected static final String COMMA_SPACE = ", "; //$NON-NLS-1$
	protected static final String EMPTY_STRING = ""; //$NON-NLS-1$
	final private String key;

	
	public abstract ValidationIssue.Category getCategory();
	abstract public String[] getMessageParameters();


	final private List<VAtom> atoms = new LinkedList<VAtom>();
	
	public String getKey() {
		return key;
	}

	public RuleValidationIssue(String key) {
		this.key = key;
	}

	public RuleValidationIssue(String key, VAtom... node) {
		this(key, Arrays.asList(node));
	}

	public RuleValidationIssue(String key, List<VAtom> node) {
		this(key);
		atoms.addAll(node);
	}

	public void addRules(List<VRule> rules) {
		for (VRule r : rules) {
			addRule(r);
		}
	}
	
	public void addAtom(VAtom a){
		atoms.add(a);
	}

	/**
	 * Creates the metaphor's list on first use so that rules sharing a metaphor stay together;
	 * adding the same rule twice stores it twice.
	 */
	public void addRule(VRule r) {
		VMetaphor metaphor = r.getMetaphor();
		if (!rules.containsKey(metaphor)) {
			rules.put(metaphor, new LinkedList<VRule>());
		}
		rules.get(metaphor).add(r);
	}

	public List<VRule> getRules() {
		List<VRule> allRules = new LinkedList<VRule>();
		for (List<VRule> rules : this.rules.values()) {
			allRules.addAll(rules);
		}
		return allRules;
	}

	public String getLocationMessage() {
		// Example: metaphors M1 with rules a, b and M2 with rule c yield the localized prefix
		// followed by "M1, a, b; M2, c", with the groups in HashMap order.
		StringBuilder builder = new StringBuilder(Messages.getString("RuleValidationIssue.InRule")); //$NON-NLS-1$
		String seperator = EMPTY_STRING;
		for (VMetaphor metaphor : rules.keySet()) {
			builder.append(seperator);
			seperator = SEMICOLON_SPACE;
			builder.append(metaphor);
			for (VRule r : rules.get(metaphor)) {
				builder.append(COMMA_SPACE);
				builder.append(r);
			}
		}
		return builder.toString();
	}

	@Override
	public int compareTo(RuleValidationIssue o) {
		// Orders issues by their toString text, not by key or category.
		return toString().compareTo(o.toString());
	}
	
	public List<VAtom> getAtoms(){
		// Returns the live list, so changes made by callers alter this issue's atoms.
		return atoms;
	}
}
