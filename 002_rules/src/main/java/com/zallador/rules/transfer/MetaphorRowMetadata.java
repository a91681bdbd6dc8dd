/*
 * Describes one column of a MetaphorRowInfo table: its kind as one of four int codes, a data type
 * code, and optional actionPath and actionMapping strings. JAXB binds the fields directly. It
 * writes columnDataType as an XML attribute and the other fields as child elements in propOrder
 * order.
 */
package com.zallador.rules.transfer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorRowMetadata", propOrder = {
	"columnType",
	"columnDataType",
	"actionPath",
	"actionMapping"
})
public class MetaphorRowMetadata implements Serializable{
	// Codes for columnType, 0 to 3. The setter and constructor store any int without checking it
	// against these.
	public static final int COND_COL_TYPE = 0;
	public static final int ASSGN_COL_TYPE = 1;
	public static final int ACTION_COL_TYPE = 2;
	public static final int INEFFECT_COL_TYPE = 3;

	private static final long serialVersionUID = 1L;
	
	// A new instance made by the no-argument constructor, for example during unmarshalling, starts
	// as COND_COL_TYPE.
	@XmlElement (required = true)
	private int columnType = COND_COL_TYPE;

	@XmlAttribute (required = true)
	private int columnDataType;

	@XmlElement (required = false)
	private String actionPath;
	
	@XmlElement (required = false)
	private String actionMapping;
	
	public MetaphorRowMetadata() {}
	
	// Called by MetaphorRowInfo.addMetaphorRowMetadata. actionPath and actionMapping stay null
	// until their setters run.
	public MetaphorRowMetadata(int columnType, int columnDataType) {
		this.columnType  = columnType;
		this.columnDataType = columnDataType;
	}	

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public int getColumnDataType() {
		return columnDataType;
	}

	public void setColumnDataType(int columnDataType) {
		this.columnDataType = columnDataType;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	// Returns actionMapping, the value stored by setActionMapping.
	public String geActiontMapping() {
		return actionMapping;
	}

	public void setActionMapping(String actionMapping) {
		this.actionMapping = actionMapping;
	}
	}
