/*
 * Constants giving the decision tree file extension, with and without its dot, and its display
 * name.
 */
package com.zallador.rules.decisiontree;

public interface DecisionTreeConstants {

	final static String DECISION_TREE_EXT = "decisiontree";

	/**
	 * Prefixes the bare extension with a dot, giving ".decisiontree".
	 */
	final static String DECISION_TREE_EXTENSION = "." + DECISION_TREE_EXT;

	final static String DECISION_TREE_HUMAN_READABLE_NAME = "Decision Tree";

}
