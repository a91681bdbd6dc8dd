package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder names the Java field _extends, not the XML name extends.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "templateType", propOrder = {
    "name",
    "_extends",
    "comment",
    "properties",
    "slotOrMultislot"
})
public class TemplateType {

    @XmlElement(required = true)
    protected String name;
    // The field is _extends because extends is a Java keyword. The XML element name stays extends.
    @XmlElement(name = "extends")
    protected String _extends;
    protected String comment;
    protected Properties properties;
    // Slot and multislot both carry SlotType, so the Java type alone cannot tell them apart. Each
    // entry is a JAXBElement whose QName records which element it is. Create entries with
    // ObjectFactory.createTemplateTypeSlot or createTemplateTypeMultislot.
    @XmlElementRefs({
        @XmlElementRef(name = "slot", namespace = "http://www.jessrules.com/JessML/1.0", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "multislot", namespace = "http://www.jessrules.com/JessML/1.0", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<SlotType>> slotOrMultislot;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the extends property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtends() {
        return _extends;
    }

    /**
     * Sets the value of the extends property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtends(String value) {
        this._extends = value;
    }

    /**
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the slotOrMultislot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the slotOrMultislot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSlotOrMultislot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link SlotType }{@code >}
     * 
     * 
     */
    public List<JAXBElement<SlotType>> getSlotOrMultislot() {
        // Created on first access. Slot and multislot entries keep their interleaved document
        // order in this one list.
        if (slotOrMultislot == null) {
            slotOrMultislot = new ArrayList<JAXBElement<SlotType>>();
        }
        return this.slotOrMultislot;
    }

}
