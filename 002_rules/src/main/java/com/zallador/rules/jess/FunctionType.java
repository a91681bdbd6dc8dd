package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for functionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="functionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;element ref="{}comment" minOccurs="0"/>
 *         &lt;element ref="{}arguments"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}funcall"/>
 *           &lt;element ref="{}value"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "functionType", propOrder = {
    "name",
    "comment",
    "arguments",
    "funcallOrValue"
})
public class FunctionType {

    // Required function name; null only if missing in the input or never set.
    @XmlElement(required = true)
    protected String name;
    // Optional; left out of the output when null.
    protected String comment;
    // Required by the schema and written between comment and the body, following propOrder.
    @XmlElement(required = true)
    protected Arguments arguments;
    // The body: zero or more funcalls and values, interleaved in document order. The class of each
    // entry decides whether it is written as funcall or value.
    @XmlElements({
        @XmlElement(name = "funcall", type = FuncallType.class),
        @XmlElement(name = "value", type = Value.class)
    })
    protected List<Object> funcallOrValue;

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
        // May be null for an object built in code, unlike the list getters, which never return
        // null.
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
        // Replaces the whole Arguments object. To add one parameter, call
        // getArguments().getArgument() on a non-null Arguments instead.
        this.arguments = value;
    }

    /**
     * Gets the value of the funcallOrValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the funcallOrValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFuncallOrValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FuncallType }
     * {@link Value }
     * 
     * 
     */
    public List<Object> getFuncallOrValue() {
        // A function with an empty body reads as an empty list rather than null.
        if (funcallOrValue == null) {
            funcallOrValue = new ArrayList<Object>();
        }
        return this.funcallOrValue;
    }

}
