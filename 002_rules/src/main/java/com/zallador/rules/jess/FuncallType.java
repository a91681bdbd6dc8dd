package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for funcallType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="funcallType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}value"/>
 *           &lt;element ref="{}funcall"/>
 *           &lt;element ref="{}fact"/>
 *           &lt;element ref="{}list"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "funcallType", propOrder = {
    "name",
    "valueOrFuncallOrFact"
})
public class FuncallType {

    // The called function's name; required and always written before any of the mixed entries.
    @XmlElement(required = true)
    protected String name;
    // One list for all four kinds keeps them interleaved in document order; for example, value,
    // funcall, value stays in that order. Each entry's class picks its element name from this
    // mapping. Funcalls nest through this list to any depth.
    @XmlElements({
        @XmlElement(name = "value", type = Value.class),
        @XmlElement(name = "funcall", type = FuncallType.class),
        @XmlElement(name = "fact", type = FactType.class),
        @XmlElement(name = "list", type = ListType.class)
    })
    protected List<Object> valueOrFuncallOrFact;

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
     * Gets the value of the valueOrFuncallOrFact property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the valueOrFuncallOrFact property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValueOrFuncallOrFact().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Value }
     * {@link FuncallType }
     * {@link FactType }
     * {@link ListType }
     * 
     * 
     */
    public List<Object> getValueOrFuncallOrFact() {
        // A call with no nested entries reads as an empty list, never null.
        if (valueOrFuncallOrFact == null) {
            valueOrFuncallOrFact = new ArrayList<Object>();
        }
        return this.valueOrFuncallOrFact;
    }

}
