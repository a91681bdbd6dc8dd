package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for fieldType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="fieldType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fieldType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="slotKey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ioKey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="innerModel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="qualifiedName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="isComplex" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="suppressWarnings" type="{http://com.zallador.rules/metaphor}suppressWarningsInColumn"/>
 *         &lt;element name="isPrincipalType" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="verificationServiceUri" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="providerServiceUri" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldType", propOrder = {
    "name",
    "fieldType",
    "slotKey",
    "ioKey",
    "innerModel",
    "qualifiedName",
    "isComplex",
    "suppressWarnings",
    "isPrincipalType",
    "verificationServiceUri",
    "providerServiceUri"
})
public class FieldType implements Serializable {
	// Instances are Java-serializable, and FieldsType, Metaphor and Parameter use the same
	// serialVersionUID. Changing it makes streams written with the old value unreadable.
	private static final long serialVersionUID = -6026937020915831338L;

	// required = true only describes the schema. Nothing in this class stops the field from being
	// null, for example after the no-argument constructor.
	@XmlElement(required = true)
    protected String name;
    // The enum is written as its @XmlEnumValue text, not its constant name. EFFECTIVE_DATE appears
    // in XML as "effectiveDate".
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected FieldTypeType fieldType;
    @XmlElement(required = true)
    protected String slotKey;
    @XmlElement(required = true)
    protected String ioKey;
    @XmlElement(required = true)
    protected String innerModel;
    @XmlElement(required = true)
    protected String qualifiedName;
    // This is a wrapper Boolean because the element is optional. Null means the element was
    // absent, which is not the same as false.
    protected Boolean isComplex;
    @XmlElement(required = true)
    protected SuppressWarningsInColumn suppressWarnings;
    // Optional like isComplex: null when the element is absent, so callers must check before
    // unboxing.
    protected Boolean isPrincipalType;
    // The two URI fields have no @XmlElement but are still mapped because of field access. Their
    // element names default to the field names, and propOrder places them last.
    protected String verificationServiceUri;
    protected String providerServiceUri;
    // The id is an XML attribute, not an element, and goes through Adapter1 on the way in and out.
    // MetaphorFieldTypeCache calls equals on this id, so a field without one throws
    // NullPointerException there.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected UUID id;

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
     * Gets the value of the fieldType property.
     * 
     * @return possible object is
     * {@link FieldTypeType }
     *
     */
    public FieldTypeType getFieldType() {
        return fieldType;
    }

    /**
     * Sets the value of the fieldType property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldTypeType }
     *
     */
    public void setFieldType(FieldTypeType value) {
        this.fieldType = value;
    }

    /**
     * Gets the value of the slotKey property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getSlotKey() {
        return slotKey;
    }

    /**
     * Sets the value of the slotKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSlotKey(String value) {
        this.slotKey = value;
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
     * Gets the value of the innerModel property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getInnerModel() {
        return innerModel;
    }

    /**
     * Sets the value of the innerModel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInnerModel(String value) {
        this.innerModel = value;
    }

    /**
     * Gets the value of the qualifiedName property.
     * 
     * @return possible object is
     * {@link String }
     *
     */
    public String getQualifiedName() {
        return qualifiedName;
    }

    /**
     * Sets the value of the qualifiedName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setQualifiedName(String value) {
        this.qualifiedName = value;
    }

    /**
     * Gets the value of the isComplex property.
     * 
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isIsComplex() {
        // Returns null when the element was absent. Unboxing this directly, for example in an if,
        // throws NullPointerException.
        return isComplex;
    }

    /**
     * Sets the value of the isComplex property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsComplex(Boolean value) {
        this.isComplex = value;
    }

    /**
     * Gets the value of the suppressWarnings property.
     * 
     * @return possible object is
     * {@link SuppressWarningsInColumn }
     *
     */
    public SuppressWarningsInColumn getSuppressWarnings() {
        return suppressWarnings;
    }

    /**
     * Sets the value of the suppressWarnings property.
     * 
     * @param value
     *     allowed object is
     *     {@link SuppressWarningsInColumn }
     *
     */
    public void setSuppressWarnings(SuppressWarningsInColumn value) {
        this.suppressWarnings = value;
    }

    /**
     * Gets the value of the isPrincipalType property.
     * 
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isIsPrincipalType() {
        // Same as isIsComplex: null, not false, when the element was absent.
        return isPrincipalType;
    }

    /**
     * Sets the value of the isPrincipalType property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIsPrincipalType(Boolean value) {
        this.isPrincipalType = value;
    }

    /**
     * Returns the value of the 'verification service uri' property.
     * @return possible object is
     * {@link String }
     */
    public String getVerificationServiceUri() {
		return verificationServiceUri;
	}
    
    /**
     * Sets the value of the 'verification service uri' property.
     */
    public void setVerificationServiceUri(String value) {
		this.verificationServiceUri = value;
	}
    
    /**
     * Returns the value of the 'provider service uri' property.
     * @return possible object is
     * {@link String }
     */
    public String getProviderServiceUri() {
		return providerServiceUri;
	}
    
    /**
     * Sets the value of the 'provider service uri' property.
     */
    public void setProviderServiceUri(String value) {
		this.providerServiceUri = value;
	}
    
    /**
     * Gets the value of the id property.
     * 
     * @return possible object is
     * {@link UUID }
     *
     */
    public UUID getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link UUID }
     *
     */
    public void setId(UUID value) {
        this.id = value;
    }

}
