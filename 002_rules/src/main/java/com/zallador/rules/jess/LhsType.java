package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for lhsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="lhsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{}pattern"/>
 *         &lt;element ref="{}accumulate"/>
 *         &lt;element ref="{}group"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lhsType", propOrder = {
    "patternOrAccumulateOrGroup"
})
public class LhsType {

    // Entries keep document order across the three kinds; for example, pattern, group, pattern.
    // The schema allows zero entries, and deeper nesting goes through Group.
    @XmlElements({
        @XmlElement(name = "pattern", type = Pattern.class),
        @XmlElement(name = "accumulate", type = Accumulate.class),
        @XmlElement(name = "group", type = Group.class)
    })
    protected List<Object> patternOrAccumulateOrGroup;

    /**
     * Gets the value of the patternOrAccumulateOrGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the patternOrAccumulateOrGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPatternOrAccumulateOrGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Pattern }
     * {@link Accumulate }
     * {@link Group }
     * 
     * 
     */
    public List<Object> getPatternOrAccumulateOrGroup() {
        // Never returns null; an empty lhs still yields an empty list, and edits go straight into
        // the object.
        if (patternOrAccumulateOrGroup == null) {
            patternOrAccumulateOrGroup = new ArrayList<Object>();
        }
        return this.patternOrAccumulateOrGroup;
    }

}
