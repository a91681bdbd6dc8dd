package com.zallador.rules.metaphor;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.utils.BaseXMLHelper;

@java.lang.SuppressWarnings("rawtypes")
public class MetaphorXMLHelper  extends BaseXMLHelper {
	private static final String TARGET_PACKAGE = "com.zallador.rules.metaphor";
	
	private static MetaphorXMLHelper instance = null;

	private MetaphorXMLHelper(String pckg) {
		super(pckg);
	}

	/**
	 * Created on first call and reused. It is bound to this package so that all metaphor types can
	 * be loaded.
	 */
	public static MetaphorXMLHelper getInstance() {
		if (instance == null) {
            instance = new MetaphorXMLHelper(TARGET_PACKAGE);
        }
        return instance;
	}

	public DecisionTable loadDecisionTable(IRuleProjectContentHandler contentHandler, String decisionTableName) throws RuleXMLException, RuleProjectContentRetrievalException {
		// Builds the entry name from the table name. "Pricing" becomes "Decision
		// Tables/Pricing.decisiontable".
		return loadDecisionTableXML(contentHandler.getDecisionEntityContentByName("Decision Tables/" + decisionTableName+".decisiontable"));
	}
	
	/**
	 * Loads a decision table metaphor from a byte array.
	 * @param content
	 * @return
	 * @throws RuleXMLException
	 */
	public DecisionTable loadDecisionTableXML(byte[] content) throws RuleXMLException {
		// If the loaded object is not a DecisionTable, the cast throws ClassCastException, not
		// RuleXMLException.
		return (DecisionTable) loadUntypedXML(content);
	}
	
	/**
	 * Loads a decision table metaphor from a file.
	 * @param filename
	 * @return
	 * @throws RuleXMLException
	 */
	public DecisionTable loadDecisionTableXML(String filename) throws RuleXMLException {
		return (DecisionTable) loadUntypedXML(filename);
	}
	
	/**
	 * Loads a decision tree metaphor from a byte array.
	 * @param content
	 * @return
	 * @throws RuleXMLException
	 */
	public DecisionTree loadDecisionTreeXML(byte[] content) throws RuleXMLException {
		// Throws ClassCastException, not RuleXMLException, when the content holds another metaphor
		// type.
		return (DecisionTree) loadUntypedXML(content);
	}
	
	/**
	 * Loads a decision tree metaphor from a file.
	 * @param filename
	 * @return
	 * @throws RuleXMLException
	 */
	public DecisionTree loadDecisionTreeXML(String filename) throws RuleXMLException {
		return (DecisionTree) loadUntypedXML(filename);
	}
	
	/**
	 * Loads an event rule metaphor from a byte array.
	 * @param content
	 * @return
	 * @throws RuleXMLException
	 */
	public EventRule loadEventRuleXML(byte[] content) throws RuleXMLException {
		// Throws ClassCastException, not RuleXMLException, when the content holds another metaphor
		// type.
		return (EventRule) loadUntypedXML(content);
	}
	
	/**
	 * Loads an event rule metaphor from a file.
	 * @param filename
	 * @return
	 * @throws RuleXMLException
	 */
	public EventRule loadEventRuleXML(String filename) throws RuleXMLException {
		return (EventRule) loadUntypedXML(filename);
	}
}
