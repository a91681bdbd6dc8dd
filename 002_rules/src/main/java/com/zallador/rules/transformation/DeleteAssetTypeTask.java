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
 * Java class for deleteAssetTypeTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="deleteAssetTypeTask">
 *   &lt;complexContent>
 *     &lt;extension base="abstractBaseStructuralTask">
 *       &lt;sequence>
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
@XmlType(name = "deleteAssetTypeTask", propOrder = {
    "applyTo"
})
public class DeleteAssetTypeTask
    extends AbstractBaseStructuralTask
{

    // Asset types this task targets. JAXB writes each one as its string value and leaves the field
    // null when no applyTo element is present.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected List<AssetType> applyTo;

    /**
     * 
     * @return The value of the applyTo property
     */
    public List<AssetType> getApplyTo() {
        // Lazily creates an empty list so callers never see null. The list is live.
        if (applyTo == null) {
            applyTo = new ArrayList<>();
        }
        return this.applyTo;
    }

}
