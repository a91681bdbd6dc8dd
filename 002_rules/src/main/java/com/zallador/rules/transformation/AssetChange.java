package com.zallador.rules.transformation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for assetChange complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="assetChange">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="contentTransformationTask" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetChange", propOrder = {
    "contentTransformationTask"
})
public class AssetChange {

    // required = true only marks the schema element. JAXB still leaves the field null when no
    // element is present, because FIELD access bypasses the getter.
    @XmlElement(required = true)
    protected List<ContentTransformationTask> contentTransformationTask;

    /**
     * 
     * @return The value of the contentTransformationTask property
     */
    public List<ContentTransformationTask> getContentTransformationTask() {
        // Never returns null: a missing list is replaced by an empty one. The returned list is
        // live, so adding to it changes this object.
        if (contentTransformationTask == null) {
            contentTransformationTask = new ArrayList<>();
        }
        return this.contentTransformationTask;
    }

}
