package com.zallador.rules.transformation;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="transformationStep" maxOccurs="unbounded"/>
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
    "transformationStep"
})
@XmlRootElement(name = "transformationChain")
public class TransformationChain {

    // The schema requires at least one step, but JAXB leaves this null when none are present.
    @XmlElement(required = true)
    protected List<TransformationStep> transformationStep;

    /**
     * 
     * @return The value of the transformationStep property
     */
    public List<TransformationStep> getTransformationStep() {
        // Never returns null. The list is live, which TransformationChainOptimizer relies on when
        // it clears and refills it in place.
        if (transformationStep == null) {
            transformationStep = new ArrayList<>();
        }
        return this.transformationStep;
    }

}
