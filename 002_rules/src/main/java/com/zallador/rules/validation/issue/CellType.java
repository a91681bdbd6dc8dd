package com.zallador.rules.validation.issue;

/**
 * The type of cell to which the validation issue relates.
 */
public enum CellType {

	/** Condition cell */
	CONDITION,

	/** Standard result cell */
	RESULT,

	/** Event rule result cell */
	EVENT_RULE_RESULT,

	/** In effect cell */
	IN_EFFECT
}
