package com.zallador.rules.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}imports" minOccurs="0"/>
 *         &lt;element name="function" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="call" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "imports",
    "function",
    "call",
    "binary"
})
@XmlRootElement(name = "implementation")
public class Implementation {

    // Optional element. Null when absent. propOrder writes the children as imports, function,
    // call, binary.
    protected Imports imports;
    protected String function;
    // call is the only required child of <implementation>.
    @XmlElement(required = true)
    protected String call;
    // Optional element. Holds text content plus the required kind attribute.
    protected Binary binary;

    /**
     * Gets the value of the imports property.
     * 
     * @return possible object is {@link Imports }
     * 
     */
    public Imports getImports() {
        // May return null, unlike Imports.getImport, which never does.
        return imports;
    }

    /**
     * Sets the value of the imports property.
     * 
     * @param value
     *            allowed object is {@link Imports }
     * 
     */
    public void setImports(Imports value) {
        this.imports = value;
    }

    /**
     * Gets the value of the function property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFunction(String value) {
        this.function = value;
    }

    /**
     * Gets the value of the call property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCall() {
        return call;
    }

    /**
     * Sets the value of the call property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCall(String value) {
        this.call = value;
    }

    /**
     * Gets the value of the binary property.
     * 
     * @return possible object is {@link Binary }
     * 
     */
    public Binary getBinary() {
        return binary;
    }

    /**
     * Sets the value of the binary property.
     * 
     * @param value
     *            allowed object is {@link Binary }
     * 
     */
    public void setBinary(Binary value) {
        this.binary = value;
    }

}
