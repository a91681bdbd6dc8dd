package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for transformationStep complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="transformationStep">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="projectChange" type="{http://com.zallador.rules/transformation}projectChange"/>
 *         &lt;element name="assetChange" type="{http://com.zallador.rules/transformation}assetChange"/>
 *       &lt;/sequence>
 *       &lt;attribute name="fromVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="toVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transformationStep", propOrder = {
    "projectChange",
    "assetChange"
})
public class TransformationStep {

    // With field access, JAXB writes these fields directly, so the setters are not called during
    // unmarshalling.
    @XmlElement(required = true)
    protected ProjectChange projectChange;
    @XmlElement(required = true)
    protected AssetChange assetChange;
    // TransformationManager turns this into a RulesVersion. A step is picked only if this equals
    // the project's current version exactly.
    @XmlAttribute(name = "fromVersion", required = true)
    protected String fromVersion;
    // This becomes the project's version after the step runs. It must not be newer than the
    // requested target for the step to be chosen.
    @XmlAttribute(name = "toVersion", required = true)
    protected String toVersion;

    /**
     * Gets the value of the projectChange property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectChange }
     *     
     */
    public ProjectChange getProjectChange() {
        return projectChange;
    }

    /**
     * Sets the value of the projectChange property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectChange }
     *     
     */
    public void setProjectChange(ProjectChange value) {
        this.projectChange = value;
    }

    /**
     * Gets the value of the assetChange property.
     * 
     * @return
     *     possible object is
     *     {@link AssetChange }
     *     
     */
    public AssetChange getAssetChange() {
        return assetChange;
    }

    /**
     * Sets the value of the assetChange property.
     * 
     * @param value
     *     allowed object is
     *     {@link AssetChange }
     *     
     */
    public void setAssetChange(AssetChange value) {
        this.assetChange = value;
    }

    /**
     * Gets the value of the fromVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFromVersion() {
        return fromVersion;
    }

    /**
     * Sets the value of the fromVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFromVersion(String value) {
        this.fromVersion = value;
    }

    /**
     * Gets the value of the toVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToVersion() {
        return toVersion;
    }

    /**
     * Sets the value of the toVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToVersion(String value) {
        this.toVersion = value;
    }

}
