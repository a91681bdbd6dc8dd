package com.zallador.rules.transfer;

import com.zallador.rules.metaphor.ConditionType;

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
 * This class contains the information of the metaphor rowInfo
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorRow", propOrder = {
	    "rowNr",
	    "metaphorCells",
	    "effectiveDate"
	})
public class MetaphorRow implements Serializable, Comparable<MetaphorRow> {

	/** The serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the Class for a single Meta Phor CellInfo
	 */
	@XmlElement (required = true)
	private List<MetaphorCellInfo> metaphorCells;
	
	/** The Effective Date Condition Type if present */
	@XmlElement (required = false)
	private ConditionType effectiveDate;
	
	/** Row Number */
	@XmlAttribute (required = true)
	private int rowNr;

	/**
	 * @return the row Index
	 */
 	public int getRowNr() {
		return rowNr;
	}

	/**
	 * @param rowNr set the row Index
	 */
	public void setRowNr(int rowNr) {
		this.rowNr = rowNr;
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
		// Cells are kept in insertion order, and the list stays null until the first add.
		if (metaphorCells == null) {
			metaphorCells = new ArrayList<MetaphorCellInfo>();
		}
		metaphorCells.add(metaphorCellInfo);
	}
	
	/**
	 * @return the Effective date Condition Type
	 */
	public ConditionType getEffectiveDate() {
		return effectiveDate;
	}
	
	/**
	 * Sets the Effective Date Condition Type
	 */
	public void setEffectiveDate(ConditionType effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(MetaphorRow metaphorRow) {
		// Rows order by ascending row number, e.g. rows 2 and 7 give -5. Equal row numbers compare
		// as equal.
		return (getRowNr() - (metaphorRow).getRowNr());
	}
}
