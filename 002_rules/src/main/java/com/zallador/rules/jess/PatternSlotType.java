package com.zallador.rules.jess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named schema type patternSlotType. It describes one slot entry of a Pattern.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patternSlotType", propOrder = {
    "name",
    "test"
})
public class PatternSlotType {

    // Marked required, but not enforced when reading without a schema, so this may be null.
    @XmlElement(required = true)
    protected String name;
    protected List<PatternSlotType.Test> test;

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
     * Gets the value of the test property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the test property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTest().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PatternSlotType.Test }
     * 
     * 
     */
    public List<PatternSlotType.Test> getTest() {
        // Built on first access. An empty or never-read list writes no test elements.
        if (test == null) {
            test = new ArrayList<PatternSlotType.Test>();
        }
        return this.test;
    }


    // Anonymous nested type for one test on a slot. Its children are written in the order type,
    // conjunction, value, funcall.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "type",
        "conjunction",
        "value",
        "funcall"
    })
    public static class Test {

        // A free String, not the ValueAttributeType enum, so any text is accepted here.
        @XmlElement(required = true)
        protected String type;
        // Conjunction, value and funcall are each optional and may be null. Setting one leaves the
        // others as they are.
        protected String conjunction;
        protected Value value;
        protected FuncallType funcall;

        /**
         * Gets the value of the type property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setType(String value) {
            this.type = value;
        }

        /**
         * Gets the value of the conjunction property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getConjunction() {
            return conjunction;
        }

        /**
         * Sets the value of the conjunction property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setConjunction(String value) {
            this.conjunction = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Value }
         *     
         */
        public Value getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link Value }
         *     
         */
        public void setValue(Value value) {
            this.value = value;
        }

        /**
         * Gets the value of the funcall property.
         * 
         * @return
         *     possible object is
         *     {@link FuncallType }
         *     
         */
        public FuncallType getFuncall() {
            return funcall;
        }

        /**
         * Sets the value of the funcall property.
         * 
         * @param value
         *     allowed object is
         *     {@link FuncallType }
         *     
         */
        public void setFuncall(FuncallType value) {
            this.funcall = value;
        }

    }

}
