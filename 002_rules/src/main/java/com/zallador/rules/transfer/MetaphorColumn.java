package com.zallador.rules.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * This class contains the information of a metaphor column
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorColumn", propOrder = {
	    "colNr",
        "columnType",
        "columnDataType",
        "paramQName",
        "actionColumnName",
        "actionPath",
        "actionMapping",
        "isActionActive",
        "actionParamName",
	    "metaphorCells"
	})
public class MetaphorColumn implements Serializable, Comparable<MetaphorColumn> {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Colnr */
	@XmlAttribute (required = true)
	private int colNr;
	
	/** Columntype */
	@XmlElement (required = true)
	private int columnType = 0;
	
	// A primitive int, so an object built without a value carries 0 rather than null when it is
	// written out.
	@XmlAttribute (required = true)
	private int columnDataType;
	
	/** the qualified name of the column parameter */
	@XmlAttribute (required = false)
	private String paramQName;
	
	/** the name of the action column */
	@XmlElement (required = false)
	private String actionColumnName;
	
	// Path of the action this column refers to. It is written as a child element and is omitted
	// when null.
	@XmlElement (required = false)
	private String actionPath;
	
	// Action mapping of the column. It is written as a child element and is omitted when null.
	@XmlElement (required = false)
	private String actionMapping;
	
	// With field access, the XML element is named after the field, "isActionActive". A primitive
	// boolean, so it defaults to false and is always written.
	@XmlElement (required = false)
	private boolean isActionActive;
	
	/** The parameter name of an action column */
	@XmlElement (required = false)
	private String actionParamName;
	
	/**
	 * This is the Class for a single Meta Phor CellInfo
	 */
	@XmlElement (required = true)
	private List<MetaphorCellInfo> metaphorCells;

	/**
	 * @return the column number
	 */
 	public int getColNr() {
		return colNr;
	}

	/**
	 * @param colNr set the column number
	 */
	public void setColNr(int colNr) {
		this.colNr = colNr;
	}
	
	/**
	 * @return the type of the column
	 */
 	public int getColumnType() {
		return columnType;
	}

	/**
	 * @param set the type of the column
	 */
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}
	
	/**
	 * @return the column data type
	 */
 	public int getColumnDataType() {
		return columnDataType;
	}

	/**
	 * @param set the column data type
	 */
	public void setColumnDataType(int columnDataType) {
		this.columnDataType = columnDataType;
	}
	
	// Qualified name of the column parameter. It is written as an optional attribute.
	public void setParamQName(String paramQName) {
	    this.paramQName = paramQName;
	}
	
	public String getParamQName() {
	    return paramQName;
	}
	
	/**
	 * @param the action column name
	 */
	public void setActionColumnName(String actionColumnName) {
	    this.actionColumnName = actionColumnName;
	}
	
	/**
	 * @return the action column name
	 */
	public String getActionColumnName() {
	    return actionColumnName;
	}
	
	/**
	 * @param the action path
	 */
	public void setActionPath(String actionPath) {
	    this.actionPath = actionPath;
	}
	
	/**
	 * @return the action path
	 */
	public String getActionPath() {
	    return actionPath;
	}
	
	/**
	 * @param is action column active
	 */
	public void setActionActive(boolean isActionActive) {
	    this.isActionActive = isActionActive;
	}
	
	/**
	 * @return is action column active
	 */
	public boolean isActionActive() {
	    return isActionActive;
	}
	
	/**
	 * @param the actionMapping
	 */
	public void setActionMapping(String actionMapping) {
	    this.actionMapping = actionMapping;
	}
	
	/**
	 * @return the actionMapping
	 */
	public String getActionMapping() {
	    return actionMapping;
	}
	
	/**
     * Sets the name of a column action parameter
     * @param actionParamName - the parameter name
     */
    public void setActionParamName(String actionParamName) {
        this.actionParamName = actionParamName;
    }

    /**
	* Returns the name of a column action parameter
    * @return the parameter name
	*/
    public String getActionParamName() {
        return this.actionParamName;
    }

	/**
	 * @return the metaphor Cells
	 */
	public List<MetaphorCellInfo> getMetaphorCellInfo() {
		return metaphorCells;
	}

	/**
	 * @param metaphorCellInfo to set
	 */
	public void addMetaphorCellInfo(MetaphorCellInfo metaphorCellInfo) {
		// The cell list is created on the first add, so a column without cells has a null list and
		// getCellCount returns 0.
		if (metaphorCells == null) {
			metaphorCells = new ArrayList<MetaphorCellInfo>();
		}
		metaphorCells.add(metaphorCellInfo);
	}
	
	/**
	 * Number of cells/rows in this column
	 * @return row count
	 */
	public int getCellCount() {
		if (metaphorCells != null) {
			return metaphorCells.size();
		} else {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(MetaphorColumn metaphorColumn) {
		// Sorts by ascending column number, e.g. columns 3 and 5 give -2. Two columns with the
		// same number compare as equal.
		return getColNr() - (metaphorColumn).getColNr();
	}
}
