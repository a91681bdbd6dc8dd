package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in this order. A query takes arguments and has no rhs, unlike RuleType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "queryType", propOrder = {
    "name",
    "comment",
    "arguments",
    "properties",
    "lhs"
})
public class QueryType {

    // Name, arguments and lhs are marked required, while comment and properties may be omitted.
    // The required flag is not checked when reading without a schema.
    @XmlElement(required = true)
    protected String name;
    protected String comment;
    // Required here, so a query document without arguments does not match the schema, even though
    // reading still succeeds.
    @XmlElement(required = true)
    protected Arguments arguments;
    // Optional, and null when absent.
    protected Properties properties;
    // Marked required, but may still be null after reading a document that lacks it.
    @XmlElement(required = true)
    protected LhsType lhs;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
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
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the arguments property.
     * 
     * @return
     *     possible object is
     *     {@link Arguments }
     *     
     */
    public Arguments getArguments() {
        return arguments;
    }

    /**
     * Sets the value of the arguments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Arguments }
     *     
     */
    public void setArguments(Arguments value) {
        this.arguments = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the lhs property.
     * 
     * @return
     *     possible object is
     *     {@link LhsType }
     *     
     */
    public LhsType getLhs() {
        return lhs;
    }

    /**
     * Sets the value of the lhs property.
     * 
     * @param value
     *     allowed object is
     *     {@link LhsType }
     *     
     */
    public void setLhs(LhsType value) {
        this.lhs = value;
    }

}
