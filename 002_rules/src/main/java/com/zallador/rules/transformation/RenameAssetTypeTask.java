package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for renameAssetTypeTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="renameAssetTypeTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseStructuralTask">
 *       &lt;sequence>
 *         &lt;element name="applyTo" type="assetType"/>
 *         &lt;element name="newExtension" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "renameAssetTypeTask", propOrder = {
    "applyTo",
    "newExtension"
})
public class RenameAssetTypeTask
    extends AbstractBaseStructuralTask
{

    // Unlike DeleteAssetTypeTask, this task names exactly one asset type rather than a list.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected AssetType applyTo;
    // Stored as given; nothing here adds or strips a leading dot.
    @XmlElement(required = true)
    protected String newExtension;

    /**
     * Gets the value of the applyTo property.
     * 
     * @return possible object is {@link AssetType }
     * 
     */
    public AssetType getApplyTo() {
        return applyTo;
    }

    /**
     * Sets the value of the applyTo property.
     * 
     * @param value
     *            allowed object is {@link AssetType }
     * 
     */
    public void setApplyTo(AssetType value) {
        this.applyTo = value;
    }

    /**
     * Gets the value of the newExtension property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewExtension() {
        return newExtension;
    }

    /**
     * Sets the value of the newExtension property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNewExtension(String value) {
        this.newExtension = value;
    }

}
