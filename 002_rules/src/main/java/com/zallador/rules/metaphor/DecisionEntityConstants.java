package com.zallador.rules.metaphor;

/**
 * Contain the metaphor specific constants used by the metaphor framework.
 */
public interface DecisionEntityConstants {
	
	/**
	 * The jessML extension without the leading dot.
	 */
	public static final String DECISION_ENTITY_JESSML_EXT = "jessML";
	
	/**
	 * The jessML file extension including the leading dot.
	 */
	public static final String DECISION_ENTITY_JESSML_EXTENSION = ".jessML";
}
