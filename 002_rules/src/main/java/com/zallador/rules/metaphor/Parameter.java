package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for parameter complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="parameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="model" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" type="{http://com.zallador.rules/metaphor}dataModelType" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ioKey" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="parameterType" use="required" type="{http://com.zallador.rules/metaphor}parameterType" />
 *       &lt;attribute name="matchAny" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameter", propOrder = {
    "model"
})
public class Parameter implements Serializable {
	// Shares its serialVersionUID with the other serializable types here. Changing it makes
	// previously serialized parameters unreadable.
	private static final long serialVersionUID = -6026937020915831338L;

	// The model element is required by the schema only. Nothing in this class enforces a non-null
	// value.
	@XmlElement(required = true)
    protected String model;
    // The type attribute is optional, so getType returns null when it is absent.
    @XmlAttribute(name = "type")
    protected DataModelType type;
    // name, ioKey and parameterType are required attributes by the schema. Setters here still
    // accept null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "ioKey", required = true)
    protected String ioKey;
    @XmlAttribute(name = "parameterType", required = true)
    protected ParameterType parameterType;
    // Kept as a wrapper so an absent attribute stays absent. Marshalling leaves out a null
    // attribute but writes an explicit false.
    @XmlAttribute(name = "matchAny")
    protected Boolean matchAny;

    /**
     * Gets the value of the model property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getModel() {
        return model;
    }

    /**
     * Sets the value of the model property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModel(String value) {
        this.model = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is
     * {@link DataModelType }
     *
     */
    public DataModelType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataModelType }
     *
     */
    public void setType(DataModelType value) {
        this.type = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the ioKey property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getIoKey() {
        return ioKey;
    }

    /**
     * Sets the value of the ioKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIoKey(String value) {
        this.ioKey = value;
    }

    /**
     * Gets the value of the parameterType property.
     * 
     * @return possible object is
     * {@link ParameterType }
     *
     */
    public ParameterType getParameterType() {
        return parameterType;
    }

    /**
     * Sets the value of the parameterType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ParameterType }
     *
     */
    public void setParameterType(ParameterType value) {
        this.parameterType = value;
    }

    /**
     * Gets the value of the matchAny property.
     * 
     * @return possible object is
     * {@link Boolean }
     *
     */
    public boolean isMatchAny() {
        // An absent attribute reads as false, so callers can use the result directly.
        // FieldType.isIsComplex instead returns null. setMatchAny(null) and setMatchAny(false)
        // both read back as false, but only the second writes the attribute.
        if (matchAny == null) {
            return false;
        } else {
            return matchAny;
        }
    }

    /**
     * Sets the value of the matchAny property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setMatchAny(Boolean value) {
        this.matchAny = value;
    }

}
