package com.zallador.rules.decisiontable;

/**
 * This interface provides constants used in the table decision
 * UI. It provides constants for specifying decision table properties,
 * object properties, etc.
 * 
 */
public interface DecisionTableConstants {
   
    /**
     * File extension of decision tables, without the dot.
     */
    String DECISION_TABLE_EXT = "decisiontable"; //$NON-NLS-1$
    
    /**
     * Extension name for the decision table
     */
    String DECISION_TABLE_EXTENSION = '.' + DECISION_TABLE_EXT;
    
    /**
     * Name shown to users for this file type.
     */
    String DECISION_TABLE_HUMAN_READABLE_NAME = "Decision Table";  //$NON-NLS-1$

    // DEFINING THE CONSTANTS FOR OPERATORS
    /**
     * EQ is EQUALS (is)
     */
    String EQ = "EQ"; //$NON-NLS-1$
    
    /**
     * NEQ is NOT EQUALS (is not)
     */
    String NEQ = "NEQ"; //$NON-NLS-1$
    
    /**
     * LT is LESS THAN (<)
     */
    String LT = "LT"; //$NON-NLS-1$
    
    /**
     * LTEQ is LESS THAN OR EQUALS (<=)
     */
    String LTEQ = "LTEQ"; //$NON-NLS-1$
    
    /**
     * GT is GREATER THAN (>)
     */
    String GT = "GT"; //$NON-NLS-1$
    
    /**
     * GTEQ is GREATER THAN OR EQUALS (>=)
     */
    String GTEQ = "GTEQ"; //$NON-NLS-1$

    // for operators (to be displayed on the UI only)
    /**
     * CHECK_EQ is EQUALS (==)
     */
    String CHECK_EQ = "checkEQ"; //$NON-NLS-1$
    
    /**
     * CHECK_NULL is CHECK NULL (== null)
     */
    String CHECK_NULL = "checkNULL"; //$NON-NLS-1$

    /**
     * CHECK_NEQ is NOT EQUALS (!=)
     */
    String CHECK_NEQ = "checkNEQ"; //$NON-NLS-1$

    /**
     * CHECK_NOT_NULL is CHECK NOT NULL (!= null)
     */
    String CHECK_NOT_NULL = "checkNotNULL"; //$NON-NLS-1$

    /**
     * CHECK_LT is LESS THAN (<)
     */
    String CHECK_LT = "checkLT"; //$NON-NLS-1$
    
    /**
     * CHECK_LTEQ is LESS THAN OR EQUALS (<=)
     */
    String CHECK_LTEQ = "checkLTEQ"; //$NON-NLS-1$
    
    /**
     * CHECK_GT is GREATER THAN (>)
     */
    String CHECK_GT = "checkGT"; //$NON-NLS-1$
    
    /**
     * CHECK_GTEQ is GREATER THAN OR EQUALS (>=)
     */
    String CHECK_GTEQ = "checkGTEQ"; //$NON-NLS-1$

    // RawRange values
    String LT_LT = "LT_LT";
    /**
     * Each range name joins two operator names above with an underscore, one for each limit.
     */
    String LT_LTEQ = "LT_LTEQ";
    String LTEQ_LT = "LTEQ_LT";
    String LTEQ_LTEQ = "LTEQ_LTEQ";

    // Range values (to display on UI only)
    String CHECK_LT_LT = "checkLT_LT"; //$NON-NLS-1$
    /**
     * UI-only forms of the range names, using the "check" prefix like the single operators.
     */
    String CHECK_LT_LTEQ = "checkLT_LTEQ"; //$NON-NLS-1$
    String CHECK_LTEQ_LT = "checkLTEQ_LT"; //$NON-NLS-1$
    String CHECK_LTEQ_LTEQ = "checkLTEQ_LTEQ"; //$NON-NLS-1$

    /**
     * Singular and plural names for the two table axes.
     */
    String ROW = "row"; //$NON-NLS-1$
    
    String ROWS = "rows"; //$NON-NLS-1$
    
    String COLUMN = "column"; //$NON-NLS-1$
    
    String COLUMNS = "columns"; //$NON-NLS-1$
    
	/**
	 * Axis layouts: both axes, or a single row or single column.
	 */
	String AXIS_DOUBLE = "double"; //$NON-NLS-1$
	
	String AXIS_SINGLE_ROW = "single-row"; //$NON-NLS-1$
	
	String AXIS_SINGLE_COL = "single-column"; //$NON-NLS-1$
	
	/**
	 * Column kinds that a decision table can hold.
	 */
	String COL_CONDITION = "condition"; //$NON-NLS-1$
	
	String COL_RESULT = "result"; //$NON-NLS-1$
	
	String COL_INHERITANCE = "inheritance"; //$NON-NLS-1$
	
	String COL_PRIORITY = "priority"; //$NON-NLS-1$
}
