package com.zallador.rules.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://com.zallador.rules/action}datamodel"/>
 *         &lt;element ref="{http://com.zallador.rules/action}nsrecord"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "datamodel", "nsrecord" })
@XmlRootElement(name = "output")
public class Output {

	// FIELD access means JAXB reads and writes these fields directly and bypasses the setters.
	// propOrder writes datamodel before nsrecord, as the schema sequence requires. Either field
	// may be null if the input document leaves it out.
	protected String datamodel;
	protected String nsrecord;

	/**
	 * Gets the value of the datamodel property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDatamodel() {
		return datamodel;
	}

	/**
	 * Sets the value of the datamodel property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDatamodel(String value) {
		this.datamodel = value;
	}

	/**
	 * Gets the value of the nsrecord property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNsrecord() {
		return nsrecord;
	}

	/**
	 * Sets the value of the nsrecord property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNsrecord(String value) {
		this.nsrecord = value;
	}

}
