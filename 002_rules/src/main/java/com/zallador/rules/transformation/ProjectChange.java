package com.zallador.rules.transformation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for projectChange complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="projectChange">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="abstractBaseStructuralTask" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="assetChange"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "projectChange", propOrder = {
    "structuralChangeTask",
    "assetChange"
})
public class ProjectChange {

    // Has no @XmlElement, so the element takes the field's name. Entries may be any subclass
    // listed in AbstractBaseStructuralTask's @XmlSeeAlso.
    protected List<AbstractBaseStructuralTask> structuralChangeTask;
    // Required by the schema. RuleProjectTransformer and TransformationChainOptimizer read it
    // without a null check, so a project change needs one even when its task list is empty.
    @XmlElement(required = true)
    protected AssetChange assetChange;

    /**
     * Gets the value of the structuralChangeTask property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the structuralChangeTask property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getStructuralChangeTask().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects
     * of the following type(s) are allowed in the list {@link AbstractBaseStructuralTask }
     */
    public List<AbstractBaseStructuralTask> getStructuralChangeTask() {
        // Never returns null: an absent element yields a new empty list, which is kept in the
        // field.
        if (structuralChangeTask == null) {
            structuralChangeTask = new ArrayList<>();
        }
        return this.structuralChangeTask;
    }

    /**
     * Gets the value of the assetChange property.
     * 
     * @return possible object is {@link AssetChange }
     * 
     */
    public AssetChange getAssetChange() {
        return assetChange;
    }

    /**
     * Sets the value of the assetChange property.
     * 
     * @param value
     *            allowed object is {@link AssetChange }
     * 
     */
    public void setAssetChange(AssetChange value) {
        // Stores the value as given, including null.
        assetChange = value;
    }

}
