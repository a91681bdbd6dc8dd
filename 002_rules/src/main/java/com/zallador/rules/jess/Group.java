package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}name"/>
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}group"/>
 *           &lt;element ref="{}pattern"/>
 *           &lt;element ref="{}accumulate"/>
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
@XmlType(name = "", propOrder = {
    "name",
    "groupOrPatternOrAccumulate"
})
@XmlRootElement(name = "group")
public class Group {

    // Required group name; no uniqueness is checked here.
    @XmlElement(required = true)
    protected String name;
    // Groups nest recursively through this list. Patterns, accumulates and nested groups stay
    // interleaved in document order, and each entry's class picks its element name.
    @XmlElements({
        @XmlElement(name = "group", type = Group.class),
        @XmlElement(name = "pattern", type = Pattern.class),
        @XmlElement(name = "accumulate", type = Accumulate.class)
    })
    protected List<Object> groupOrPatternOrAccumulate;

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
     * Gets the value of the groupOrPatternOrAccumulate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the groupOrPatternOrAccumulate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroupOrPatternOrAccumulate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Group }
     * {@link Pattern }
     * {@link Accumulate }
     * 
     * 
     */
    public List<Object> getGroupOrPatternOrAccumulate() {
        // An empty group reads as an empty list, never null, and edits go straight into this
        // object.
        if (groupOrPatternOrAccumulate == null) {
            groupOrPatternOrAccumulate = new ArrayList<Object>();
        }
        return this.groupOrPatternOrAccumulate;
    }

}
