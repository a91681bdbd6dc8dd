package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for makeFileTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="makeFileTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseStructuralTask">
 *       &lt;sequence>
 *         &lt;element name="destination" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="contentFile" type="file"/>
 *         &lt;element name="contentType" type="assetType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "makeFileTask", propOrder = {
    "destination",
    "contentFile",
    "contentType"
})
public class MakeFileTask
    extends AbstractBaseStructuralTask
{

    // All three elements are required by the schema and, per propOrder, appear in this order:
    // destination, contentFile, contentType.
    @XmlElement(required = true)
    protected String destination;
    // File here is this package's bound type, not java.io.File. Without schema validation it may
    // be null after unmarshalling.
    @XmlElement(required = true)
    protected File contentFile;
    // Written as the enum's string value, e.g. DATA_MODEL as "dataModel", not as the constant
    // name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected AssetType contentType;

    /**
     * Gets the value of the destination property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Sets the value of the destination property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDestination(String value) {
        this.destination = value;
    }

    /**
     * Gets the value of the contentFile property.
     * 
     * @return possible object is {@link File }
     * 
     */
    public File getContentFile() {
        return contentFile;
    }

    /**
     * Sets the value of the contentFile property.
     * 
     * @param value
     *            allowed object is {@link File }
     * 
     */
    public void setContentFile(File value) {
        this.contentFile = value;
    }

    /**
     * Gets the value of the contentType property.
     * 
     * @return possible object is {@link AssetType }
     * 
     */
    public AssetType getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     * 
     * @param value
     *            allowed object is {@link AssetType }
     * 
     */
    public void setContentType(AssetType value) {
        this.contentType = value;
    }

}
