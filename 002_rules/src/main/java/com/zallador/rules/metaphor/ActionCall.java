package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field-bound JAXB type: actionId, columnId and arguments are elements in that order, and enabled
 * is an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actionCall", propOrder = {"actionId", "columnId", "arguments"})
public class ActionCall implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    // Required. A BigInteger, so the value is not limited to the long range.
    @XmlElement(required = true)
    protected BigInteger actionId;
    // Optional; written as a string through Adapter1.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected UUID columnId;
    protected Arguments arguments;
    // A Boolean, not a boolean: null means the attribute was absent.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    /**
     * Gets the value of the actionId property.
     *
     * @return possible object is {@link BigInteger }
     */
    public BigInteger getActionId() {
        return actionId;
    }

    /**
     * Sets the value of the actionId property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setActionId(BigInteger value) {
        this.actionId = value;
    }

    /**
     * Gets the value of the columnId property.
     *
     * @return possible object is {@link UUID }
     */
    public UUID getColumnId() {
        return columnId;
    }

    /**
     * Sets the value of the columnId property.
     *
     * @param value allowed object is {@link UUID }
     */
    public void setColumnId(UUID value) {
        this.columnId = value;
    }

    /**
     * Gets the value of the arguments property.
     *
     * @return possible object is {@link Arguments }
     */
    public Arguments getArguments() {
        return arguments;
    }

    /**
     * Sets the value of the arguments property.
     *
     * @param value allowed object is {@link Arguments }
     */
    public void setArguments(Arguments value) {
        this.arguments = value;
    }

    /**
     * Gets the value of the enabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isEnabled() {
        // Returns null when the attribute was absent, so unboxing the result straight into a
        // boolean throws.
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
