package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="binding" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="{}accum-init"/>
 *         &lt;element ref="{}accum-body"/>
 *         &lt;element ref="{}accum-return"/>
 *         &lt;element ref="{}pattern"/>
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
    "binding",
    "accumInit",
    "accumBody",
    "accumReturn",
    "pattern"
})
@XmlRootElement(name = "accumulate")
public class Accumulate {

    // Optional. With field access this maps to an element named "binding", and null leaves the
    // element out. Fields are written in propOrder sequence, so renaming a field means updating
    // propOrder too, or the JAXB context fails to build.
    protected String binding;
    // The hyphenated element names differ from the field names, so the mapping is given
    // explicitly. Required only shapes the schema view: a missing element still unmarshals to null
    // unless a schema is set on the unmarshaller.
    @XmlElement(name = "accum-init", required = true)
    protected AccumInit accumInit;
    @XmlElement(name = "accum-body", required = true)
    protected AccumBody accumBody;
    @XmlElement(name = "accum-return", required = true)
    protected AccumReturn accumReturn;
    // Required by the schema and written last, after accum-return.
    @XmlElement(required = true)
    protected Pattern pattern;

    /**
     * Gets the value of the binding property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBinding() {
        // Null when the document had no binding element and none was set.
        return binding;
    }

    /**
     * Sets the value of the binding property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBinding(String value) {
        this.binding = value;
    }

    /**
     * Gets the value of the accumInit property.
     * 
     * @return
     *     possible object is
     *     {@link AccumInit }
     *     
     */
    public AccumInit getAccumInit() {
        return accumInit;
    }

    /**
     * Sets the value of the accumInit property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccumInit }
     *     
     */
    public void setAccumInit(AccumInit value) {
        // Stores the reference as given, with no copy and no null check.
        this.accumInit = value;
    }

    /**
     * Gets the value of the accumBody property.
     * 
     * @return
     *     possible object is
     *     {@link AccumBody }
     *     
     */
    public AccumBody getAccumBody() {
        return accumBody;
    }

    /**
     * Sets the value of the accumBody property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccumBody }
     *     
     */
    public void setAccumBody(AccumBody value) {
        this.accumBody = value;
    }

    /**
     * Gets the value of the accumReturn property.
     * 
     * @return
     *     possible object is
     *     {@link AccumReturn }
     *     
     */
    public AccumReturn getAccumReturn() {
        return accumReturn;
    }

    /**
     * Sets the value of the accumReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link AccumReturn }
     *     
     */
    public void setAccumReturn(AccumReturn value) {
        this.accumReturn = value;
    }

    /**
     * Gets the value of the pattern property.
     * 
     * @return
     *     possible object is
     *     {@link Pattern }
     *     
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Sets the value of the pattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link Pattern }
     *     
     */
    public void setPattern(Pattern value) {
        this.pattern = value;
    }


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
     *         &lt;element ref="{}funcall"/>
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
        "funcall"
    })
    public static class AccumBody {

        // Shaped like AccumInit but a distinct type, bound to the accum-body element instead.
        @XmlElement(required = true)
        protected FuncallType funcall;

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
     *         &lt;element ref="{}funcall"/>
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
        "funcall"
    })
    public static class AccumInit {

        // Holds the single funcall that accum-init wraps; null if it was missing from the input.
        @XmlElement(required = true)
        protected FuncallType funcall;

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


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;choice>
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
    @XmlType(name = "", propOrder = {
        "value",
        "funcall"
    })
    public static class AccumReturn {

        // The schema allows exactly one of value or funcall. The two fields are independent here,
        // so setting one does not clear the other. Marshalling writes every non-null one, with
        // value first.
        protected Value value;
        protected FuncallType funcall;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Value }
         *     
         */
        public Value getValue() {
            // Null whenever the return is given as a funcall instead.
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
            // Null whenever the return is given as a value instead.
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
