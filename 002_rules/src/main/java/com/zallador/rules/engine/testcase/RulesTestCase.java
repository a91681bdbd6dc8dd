package com.zallador.rules.engine.testcase;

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
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://com.zallador.rules/testcase}name"/>
 *         <element ref="{http://com.zallador.rules/testcase}description" minOccurs="0"/>
 *         <element ref="{http://com.zallador.rules/testcase}ruleSet"/>
 *         <element ref="{http://com.zallador.rules/testcase}inputFactFile"/>
 *         <element ref="{http://com.zallador.rules/testcase}resultFactFile"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description",
    "ruleSet",
    "inputFactFile",
    "resultFactFile"
})
@XmlRootElement(name = "rulesTestCase")
public class RulesTestCase {

    // FIELD access binds these fields directly, so the getters and setters are not used by JAXB.
    // Every name in propOrder must match a field here, and that order fixes the element sequence.
    // required = true shapes the generated schema, but plain unmarshalling does not enforce it, so
    // values may still be null.
    @XmlElement(required = true)
    protected String name;
    // Without required this maps to minOccurs="0"; description is the only optional element.
    protected String description;
    @XmlElement(required = true)
    protected String ruleSet;
    @XmlElement(required = true)
    protected String inputFactFile;
    @XmlElement(required = true)
    protected String resultFactFile;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the ruleSet property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRuleSet() {
        return ruleSet;
    }

    /**
     * Sets the value of the ruleSet property.
     * 
     * @param value
     *     allowed object is {@link String }
     * 
     */
    public void setRuleSet(String value) {
        this.ruleSet = value;
    }

    /**
     * Gets the value of the inputFactFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInputFactFile() {
        return inputFactFile;
    }

    /**
     * Sets the value of the inputFactFile property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setInputFactFile(String value) {
        this.inputFactFile = value;
    }

    /**
     * Gets the value of the resultFactFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getResultFactFile() {
        return resultFactFile;
    }

    /**
     * Sets the value of the resultFactFile property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setResultFactFile(String value) {
        this.resultFactFile = value;
    }

}
