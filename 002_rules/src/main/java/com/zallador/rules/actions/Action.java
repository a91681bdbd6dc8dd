package com.zallador.rules.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}implementation"/>
 *         &lt;element ref="{}input"/>
 *         &lt;element ref="{}inputDefaults" minOccurs="0"/>
 *         &lt;element ref="{}output"/>
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{}dependencies" minOccurs="0"/>
 *         &lt;element ref="{}properties" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "comment",
    "type",
    "implementation",
    "input",
    "inputDefaults",
    "output",
    "_return",
    "dependencies",
    "properties"
})
@XmlRootElement(name = "action")
public class Action {

    // propOrder fixes the order of the child elements when marshalling. Reordering fields here has
    // no effect on that order.
    @XmlElement(required = true)
    protected String comment;
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected Implementation implementation;
    @XmlElement(required = true)
    protected Input input;
    // Holds IData encoded as XML text, not structured elements. getInputDefaultsAsIData decodes
    // it, and a missing element leaves this null, which means no defaults.
    protected String inputDefaults;
    @XmlElement(required = true)
    protected Output output;
    // The element is named "return", a Java keyword, so the field is _return. propOrder lists
    // field names, which is why it says "_return".
    @XmlElement(name = "return")
    protected String _return;
    // Optional. Left null when the element is absent.
    protected Dependencies dependencies;
    // Optional. isRunOnce treats a null value here as not run-once.
    protected Properties properties;
    // An attribute, not a child element, so it does not appear in propOrder.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    /**
     * Gets the value of the comment property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the implementation property.
     * 
     * @return possible object is {@link Implementation }
     * 
     */
    public Implementation getImplementation() {
        return implementation;
    }

    /**
     * Sets the value of the implementation property.
     * 
     * @param value
     *            allowed object is {@link Implementation }
     * 
     */
    public void setImplementation(Implementation value) {
        this.implementation = value;
    }

    /**
     * Gets the value of the input property.
     * 
     * @return possible object is {@link Input }
     * 
     */
    public Input getInput() {
        // setInputFromIData writes into the object returned here. An Input must be set before
        // calling it.
        return input;
    }

    /**
     * Sets the value of the input property.
     * 
     * @param value
     *            allowed object is {@link Input }
     * 
     */
    public void setInput(Input value) {
        this.input = value;
    }

    /**
     * Gets the value of the inputDefaults property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getInputDefaults() {
        // Raw IData XML text. Use ActionXMLHelper.getInputDefaultsAsIData to get the decoded
        // IData.
        return inputDefaults;
    }

    /**
     * Sets the value of the inputDefaults property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setInputDefaults(String value) {
        this.inputDefaults = value;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return possible object is {@link Output }
     * 
     */
    public Output getOutput() {
        // setOutputFromIData writes into the object returned here. An Output must be set before
        // calling it.
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *            allowed object is {@link Output }
     * 
     */
    public void setOutput(Output value) {
        this.output = value;
    }

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReturn() {
        // A path into the output record. ActionUtils resolves it with NSRecordWmPathProcessor to
        // find the returned field.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setReturn(String value) {
        this._return = value;
    }

    /**
     * Gets the value of the dependencies property.
     * 
     * @return possible object is {@link Dependencies }
     * 
     */
    public Dependencies getDependencies() {
        return dependencies;
    }

    /**
     * Sets the value of the dependencies property.
     * 
     * @param value
     *            allowed object is {@link Dependencies }
     * 
     */
    public void setDependencies(Dependencies value) {
        this.dependencies = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return possible object is {@link Properties }
     * 
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *            allowed object is {@link Properties }
     * 
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
