package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for fieldsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="fieldsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="field" type="{http://com.zallador.rules/metaphor}fieldType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldsType", propOrder = {
    "field"
})
public class FieldsType implements Serializable {
	// Shares its serialVersionUID with FieldType, Metaphor and Parameter. Changing it breaks
	// previously serialized streams.
	private static final long serialVersionUID = -6026937020915831338L;

	// Stays null in a new instance until getField is called or unmarshalling fills it. Code in
	// this class should read it through getField.
	@XmlElement(required = true)
    protected List<FieldType> field;

    /**
     * Gets the value of the field property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the field property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldType }
     * 
     *
     */
    public List<FieldType> getField() {
        // Lazy creation means getField never returns null. A fresh object and one read from XML
        // without field entries both give an empty list.
        if (field == null) {
            field = new ArrayList<FieldType>();
        }
        return this.field;
    }

}
