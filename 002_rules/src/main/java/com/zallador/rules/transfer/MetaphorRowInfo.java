/*
 * Holds a table of metaphor rows together with one metadata entry per column, in a form JAXB can
 * write to and read from XML and Java serialization can copy. Columns are added through
 * addMetaphorRowMetadata and rows through addMetaphorRow. Both lists start null and are created on
 * their first add, so the count methods report 0 until then. sortRows reorders the rows in place
 * by MetaphorRow's own ordering.
 */
package com.zallador.rules.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the XML gives metadata first and then rows, and generated schemas
 * mark both elements as required.
 */
@XmlRootElement
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "metaphorRowInfo", propOrder = {
	"metaphorRowMetadata",
	"metaphorRows"
})
public class MetaphorRowInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@XmlElement (required = true)
	private List<MetaphorRowMetadata> metaphorRowMetadata;
	@XmlElement (required = true)
	private List<MetaphorRow> metaphorRows;
		
	public MetaphorRowInfo() {	}
		
	public List<MetaphorRowMetadata> getMetaphorRowMetadata() {
		return metaphorRowMetadata;
	}

	public void setMetaphorRowMetadata(List<MetaphorRowMetadata> metaphorRowMetadata) {
		this.metaphorRowMetadata = metaphorRowMetadata;
	}
	
	public void addMetaphorRowMetadata (int columnType, int columnDataType) {
		if (metaphorRowMetadata == null) {
			metaphorRowMetadata = new ArrayList<>();
		}
		metaphorRowMetadata.add(new MetaphorRowMetadata (columnType, columnDataType));
	}
	
	public void addMetaphorRow (MetaphorRow metaphorRow) {
		if (metaphorRows == null) {
			metaphorRows = new ArrayList<>();
		}
		metaphorRows.add(metaphorRow);
	}

	// Returns the stored list itself, or null when no row was added or unmarshalled, so changes
	// made through it change this object.
	public List<MetaphorRow> getRows() {
		return metaphorRows;
	}

	public int getRowCount() {
		if (metaphorRows != null) {
			return metaphorRows.size();
		}
		return 0;
	}	
	
	public int getColumnCount() {
		if (metaphorRowMetadata != null) {
			return metaphorRowMetadata.size();
		}
		return 0;
	}				
	
	public void sortRows() {		
		// A null or empty list is left as it is, and the sort does not build a new list.
		if (metaphorRows !=null && metaphorRows.size()>0) {
			Collections.sort(metaphorRows);
		}
	}
}
