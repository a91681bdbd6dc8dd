package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Both elements are optional and read as null when absent. argumentMappings is kept as a single
 * unparsed string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "arguments", propOrder = {"parameterIoKey", "argumentMappings"})
public class Arguments implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    // Optional key; null when the element is absent.
    protected String parameterIoKey;
    protected String argumentMappings;

    /**
     * Gets the value of the parameterIoKey property.
     *
     * @return possible object is {@link String }
     */
    public String getParameterIoKey() {
        return parameterIoKey;
    }

    /**
     * Sets the value of the parameterIoKey property.
     *
     * @param value allowed object is {@link String }
     */
    public void setParameterIoKey(String value) {
        this.parameterIoKey = value;
    }

    /**
     * Gets the value of the argumentMappings property.
     *
     * @return possible object is {@link String }
     */
    public String getArgumentMappings() {
        return argumentMappings;
    }

    /**
     * Sets the value of the argumentMappings property.
     *
     * @param value allowed object is {@link String }
     */
    public void setArgumentMappings(String value) {
        this.argumentMappings = value;
    }

}
