package com.zallador.rules.validation.issue;

/**
 * The type of the column to which the validation issue relates.
 */
public enum ColumnType {

	/** Condition column */
	CONDITION,

	/** Standard result column (from decision tables) */
	RESULT
}
