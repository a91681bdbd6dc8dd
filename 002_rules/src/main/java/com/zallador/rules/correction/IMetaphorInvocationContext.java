package com.zallador.rules.correction;

import com.zallador.rules.validation.issue.ValidationIssue;

/**
 * Gives a correction the table cell it targets and the issues to fix. Both selection getters use
 * -1 for "no single usable cell", so callers must check row and column before applying anything.
 * getIssues may be empty but is expected to be non-null.
 */
public interface IMetaphorInvocationContext  {
	
	/**
	 * Returns the current selected row in the table which lost focus after right mouse clicked.
	 * There are couple of scenarios we need to address:
	 * <li>
	 * Right click on a cell:<br/>
	 * <code>getSelectedRow()</code> returns the row of the cell and there is only one.
	 * </li>
	 * <li>
	 * Right click on a row header:<br/>
	 * The <code>getSelectedRow()</code> can return a row index or return -1 if the user clicked on a cell previously. (Remember the table loses focus) <br/>
	 * If the selected row is -1, it returns -1 and we display an error so no correction applied.<br/>
	 * If the selected row is a row index then it applies corrections to that row.
	 * </li>
	 * <li>
	 * Right click on the empty area outside the table (at the right hand side):<br/>
	 * The <code>getSelectedRow()</code> can return a row index or return -1 if the user clicked on a cell previously. (Remember the table loses focus) <br/>
	 * If the selected row is -1, it returns -1 and we display an error so no correction applied.<br/>
	 * If the selected row is a row index then it applies corrections to that row.
	 * </li>
	 * <li>
	 * Multiple row selection, doesn't matter clicked on a row header, a cell or the empty area - <code>getSelectedRow()</code> 
	 * always returns one row instead of multiple selected rows so the column header and the row header part of multi-selection
	 * is redundant. What we need to check is whether the table in question has multiple selection in which case, we should tell
	 * user to select single cell for applying correction.<br/>
	 * If multi-selection is flagged, it returns -1 and we display an error so no correction applied.<br/>
	 * If single-selection, it returns the row index and continues to apply corrections on the selected cell.<br/>
	 * </li> 
	 * @return Returns a row in the table that the user right clicked. If the return value is -1, it could either be single cell seletion
	 * or the right click on the row header or empty area between the table and its grid box.  
	 */
	public int getSelectedRow();
	
	/**
	 * Returns the selected column in the table which lost focus after right mouse clicked.
	 * <li>
	 * Right click on a cell:<br/>
	 * <code>getSelectedColumn()</code> returns the column of the cell and there is only one.
	 * </li>
	 * <li>
	 * Right click on a row header:<br/>
	 * The <code>getSelectedColumn()</code> can return a column index or return -1 if the user clicked on a cell previously. (Remember the table loses focus) <br/>
	 * If the selected column is -1, it returns -1 and we display an error so no correction applied.<br/>
	 * If the selected column is a column index then it applies corrections to that column.
	 * </li>
	 * <li>
	 * Right click on the empty area outside the table (at the right hand side):<br/>
	 * The <code>getSelectedColumn()</code> can return a column index or return -1 if the user clicked on a cell previously. (Remember the table loses focus) <br/>
	 * If the selected colum is -1, it returns -1 and we display an error so no correction applied.<br/>
	 * If the selected column is a column index then it applies corrections to that column.
	 * </li>
	 * <li>
	 * Multiple row selection, doesn't matter clicked on a row header, a cell or the empty area - <code>getSelectedColumn()</code> 
	 * always returns one column instead of multiple selected columns so the column header and the row header part of multi-selection
	 * is redundant. What we need to check is whether the table in question has multiple selection in which case, we should tell
	 * user to select single cell for applying correction.<br/>
	 * If multi-selection is flagged, it returns -1 and we display an error so no correction applied.<br/>
	 * If single-selection, it returns the column index and continues to apply corrections on the selected cell.<br/>
	 * </li> 
	 * @return Returns a column in the table that the user right clicked. If the return value is -1, it could either be single cell seletion
	 * or the right click on the column header or empty area between the table and its grid box.  
	 */
	public int getSelectedColumn();
	
	/**
	 * Gets the validation issues from the error check being invoked. There can be any number of validation issues in an array
	 * from an empty array to a set of validation issues. This array should not be null.
	 * @return Returns the validation issues while invoking the error page. 
	 */
	public ValidationIssue[] getIssues();

}
