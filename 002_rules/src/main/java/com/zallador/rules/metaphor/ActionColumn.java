package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A table column bound to one action call. The column id and name are required attributes, and
 * enabled is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actionColumn", propOrder = {"actionCall"})
public class ActionColumn implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    @XmlElement(required = true)
    protected ActionCall actionCall;
    // Required attribute, converted to and from a string by Adapter1.
    @XmlAttribute(name = "columnId", required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected UUID columnId;
    // Required, though typed anySimpleType in the schema; it is held as plain text.
    @XmlAttribute(name = "name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    // Null when the attribute is absent. There is no default here.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    /**
     * Gets the value of the actionCall property.
     *
     * @return possible object is {@link ActionCall }
     */
    public ActionCall getActionCall() {
        return actionCall;
    }

    /**
     * Sets the value of the actionCall property.
     *
     * @param value allowed object is {@link ActionCall }
     */
    public void setActionCall(ActionCall value) {
        this.actionCall = value;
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
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the enabled property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isEnabled() {
        // May return null, so do not unbox it without a check.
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
