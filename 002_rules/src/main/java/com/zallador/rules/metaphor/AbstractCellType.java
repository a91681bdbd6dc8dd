package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 *
 * <p/>
 * <p/>
 * <p>
 * Java class for abstractCellType complex type.
 * <p/>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="abstractCellType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "abstractCellType", namespace = "http://com.zallador.rules/dt", propOrder = {"id"})
@XmlSeeAlso({ConditionCellType.class, ResultCellType.class})
public class AbstractCellType implements Serializable {

    // The same value is used by every class in this package. Changing it breaks reading instances
    // serialized under the old value.
    private final static long serialVersionUID = -6026937020915831338L;
    // Required in the schema and converted to and from its string form by Adapter1.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    protected UUID id;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link UUID }
     */
    public UUID getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link UUID }
     */
    public void setId(UUID value) {
        this.id = value;
    }

}
