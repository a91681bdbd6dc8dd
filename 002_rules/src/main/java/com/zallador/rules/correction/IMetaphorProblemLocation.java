package com.zallador.rules.correction;

/**
 * Where a validation problem sits in the table, with its id, severity flags and text. Rows and
 * columns below one mean no correction applies.
 */
public interface IMetaphorProblemLocation {

	/**
	 * gets the row number of the problem. 
	 * If the row number is not positive (less than one) then applying correction is not applicable.
	 * @return Returns the row number of the problem.
	 */
	public int getRow();
	
	/**
	 * gets the column number of the problem. 
	 * If the column number is not positive (less than one) then applying correction is not applicable.
	 * @return Returns the column number of the problem.
	 */
	public int getColumn();
	
	/**
	 * gets the column number from the complete table. 
	 * @return Returns the column number in the complete table. 
	 */
	public int getOverallColumn();
	
	/**
	 * returns a type of marker associated with this location. 
	 * @return Returns the type of marker associated with the problem.
	 */
	public String getMarkerType();
	
	/**
	 * gets the problemId of the validation issue.
	 * @return Returns the problemd id
	 */
	public int getProblemId();
	
	/**
	 * Severity is given as three independent flags. Nothing here says only one of them is set.
	 */
	public boolean isWarning();
	
	public boolean isError();
	
	public boolean isCondition();

	/**
	 * gets the problem text / the message
	 * @return Returns the problem text
	 */
	public String getText();
}
