package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for listType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="listType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{}value"/>
 *         &lt;element ref="{}funcall"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listType", propOrder = {
    "valueOrFuncall"
})
public class ListType {

    // The schema needs at least one entry, but nothing here enforces it. Values and funcalls stay
    // interleaved in document order.
    @XmlElements({
        @XmlElement(name = "value", type = Value.class),
        @XmlElement(name = "funcall", type = FuncallType.class)
    })
    protected List<Object> valueOrFuncall;

    /**
     * Gets the value of the valueOrFuncall property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the valueOrFuncall property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValueOrFuncall().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Value }
     * {@link FuncallType }
     * 
     * 
     */
    public List<Object> getValueOrFuncall() {
        // Never returns null, and the returned list is the one that gets marshalled.
        if (valueOrFuncall == null) {
            valueOrFuncall = new ArrayList<Object>();
        }
        return this.valueOrFuncall;
    }

}
