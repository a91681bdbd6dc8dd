package com.zallador.rules.validation.issue.location;

import com.zallador.rules.validation.issue.CellType;

import java.io.Serializable;

/**
 * IIssueLocation for a issue that is located in a cell.
 * 
 */
public class CellIssueLocation extends MessageBasedIssueLocation implements Serializable
{
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 7054496666319400902L;

	/**
	 * Message key for condition cell in Decision table.
	 */
	private static final String conditionCellMessageKey = "CellIssueLocation.ConditionCellLocationMessage";
	
	/**
	 * Message key for result cell in Decision table.
	 */
	private static final String resultCellMessageKey = "CellIssueLocation.ResultCellLocationMessage";
	
	/**
	 * Message key for result cell on event rule output.
	 */
	private static final String eventRuleResultCellMessageKey = "CellIssueLocation.EventRuleResultCellLocationMessage";
	
	/**
	 * Message key for in-effect cell in Decision table.
	 */
	private static final String inEffectCellMessageKey = "CellIssueLocation.InEffectCellLocationMessage";
	
	/**
	 * CellType of the location cell.
	 */
	private CellType cellType;
	
	/**
	 * The issue is in the cell <code>[columnNumber,rowNumber]</code>,
	 * i.e. row <code>rowNumber</code> in column <code>columnNumber</code>.
	 * Additionally, the cell has the overall column number <code>overallColumnNumber</code>
	 * in the given data table.
	 * 
	 * A cell has the type corresponding to its column.
	 * 
	 * @param cellType The type of the cell.
	 * 
	 * @param overallColumnNumber  An overall column number, continuously counted for all kinds of columns in the Decision table.
	 * @param columnNumber  The column number
	 * @param rowNumber The row number
	 */
	public CellIssueLocation(CellType cellType, int overallColumnNumber, int columnNumber, int rowNumber)
	{
		// clear text, and assign substitution parameters.
		super("", overallColumnNumber, columnNumber, rowNumber, Integer.toString(columnNumber), Integer.toString(rowNumber));
		// Result cell is the fallback: any cell type not matched below, including null, gets the
		// result-cell message. Column and row go to super twice, as numbers and as message
		// arguments, e.g. column 3, row 7 gives "3" and "7".
		String messageKey = resultCellMessageKey;
		// Calling equals on the constant means a null cellType falls through to the result key
		// instead of throwing.
		if (CellType.CONDITION.equals(cellType))
		{
			messageKey = conditionCellMessageKey;
		} else if (CellType.EVENT_RULE_RESULT.equals(cellType))
		{
			messageKey = eventRuleResultCellMessageKey;
		}else if (CellType.IN_EFFECT.equals(cellType))
		{
			messageKey = inEffectCellMessageKey;
		}
		// The key is set after super() because the superclass constructor only receives an empty
		// key.
		setMessageKey(messageKey);
		
		this.cellType = cellType;
		
	}
	
	/**
	 * Return the CellType of the cell. 
	 * 
	 * @return The cellType of the cell.
	 */
	public CellType getCellType()
	{
		return cellType;
	}
	
	/**
	 * Set cell's type. 
	 * 
	 * @param cellType
	 */
	public void setCellType(CellType cellType)
	{
		// Changing the type here does not change the message key chosen in the constructor; only
		// getCellType and toString see it.
		this.cellType = cellType;
	}
	
	@Override
	public String toString() {
		return "Cell row: " + getRowNumber() + ", in column: " + getColumnNumber() + ", type: " +  String.valueOf(getCellType()) ;
	}
}
