/*
 * A JAXB-bound bean for the XML type "exprType" that carries a numeric field id, per-cell
 * warning-suppression settings and a principal-types string through plain getters and setters.
 */
package com.zallador.rules.metaphor;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields directly rather than calling the accessors,
 * and propOrder fixes the element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exprType", propOrder = {
    "fieldId",
    "suppressWarnings",
    "principalTypes"
})
@XmlSeeAlso({
    // Registering the subclasses lets JAXB bind condition and assignment expressions wherever this
    // base type appears.
    ConditionExpressionType.class,
    AssignmentExpressionType.class
})
public class ExprType implements Serializable {

    private final static long serialVersionUID = -6026937020915831338L;
    
    // required marks the element mandatory in the schema, though the setter still accepts null.
    @XmlElement(required = true)
    protected BigInteger fieldId;
    @XmlElement(required = true)
    protected SuppressWarningsInCell suppressWarnings;
    // Under field access this unannotated field still maps to an optional principalTypes element.
    protected String principalTypes;

    public ExprType() {
        super();
    }

    public BigInteger getFieldId() {
        return fieldId;
    }

    public void setFieldId(BigInteger value) {
        this.fieldId = value;
    }

    public SuppressWarningsInCell getSuppressWarnings() {
        return suppressWarnings;
    }

    public void setSuppressWarnings(SuppressWarningsInCell value) {
        this.suppressWarnings = value;
    }

    public String getPrincipalTypes() {
        return principalTypes;
    }

    public void setPrincipalTypes(String value) {
        this.principalTypes = value;
    }

}
