package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for abstractBaseTask complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="abstractBaseTask">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="comment" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="processor" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "abstractBaseTask", propOrder = {
    "comment"
})
@XmlSeeAlso({
    // Listing both subtypes lets a JAXB context built from this class reach every concrete task
    // type.
    ContentTransformationTask.class,
    AbstractBaseStructuralTask.class
})
public abstract class AbstractBaseTask {

    // With FIELD access, JAXB reads and writes these fields directly, so the getters and setters
    // below are bypassed during marshalling and unmarshalling.
    protected String comment;
    // required = true is a schema rule; unmarshalling without schema validation can leave this
    // null. TransformationChainOptimizer reads this field directly and calls equals on it, so it
    // must be set there.
    @XmlAttribute(name = "processor", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String processor;

    /**
     * Gets the value of the comment property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setComment(String value) {
        this.comment = value;
    }

    /**
     * Gets the value of the processor property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessor() {
        return processor;
    }

    /**
     * Sets the value of the processor property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProcessor(String value) {
        this.processor = value;
    }

}
