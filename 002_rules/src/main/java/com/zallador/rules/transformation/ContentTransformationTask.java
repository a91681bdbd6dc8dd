package com.zallador.rules.transformation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for contentTransformationTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="contentTransformationTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseTask">
 *       &lt;sequence>
 *         &lt;element name="file" type="file" minOccurs="0"/>
 *         &lt;element name="applyTo" type="assetType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contentTransformationTask", propOrder = {
    "file",
    "applyTo"
})
public class ContentTransformationTask
    extends AbstractBaseTask
{

    // Optional in the schema and may be null after unmarshalling. File is this package's bound
    // type, not java.io.File.
    protected File file;
    // Each entry is written as the asset type's string value. The schema requires at least one
    // entry, but JAXB itself does not enforce this.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected List<AssetType> applyTo;

    /**
     * Gets the value of the file property.
     * 
     * @return possible object is {@link File }
     * 
     */
    public File getFile() {
        return file;
    }

    /**
     * Sets the value of the file property.
     * 
     * @param value
     *            allowed object is {@link File }
     * 
     */
    public void setFile(File value) {
        this.file = value;
    }

    /**
     * 
     * @return The value of the applyTo property
     */
    public List<AssetType> getApplyTo() {
        // Never returns null; the returned list is live, and edits to it change this task.
        if (applyTo == null) {
            applyTo = new ArrayList<>();
        }
        return this.applyTo;
    }

}
