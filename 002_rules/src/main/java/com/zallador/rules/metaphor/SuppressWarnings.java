/*
 * Abstract JAXB base for warning suppression settings. @XmlSeeAlso registers the four scope
 * subclasses, so binding the base type also knows each concrete one.
 */
package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "suppressWarnings")
@XmlSeeAlso({
    SuppressWarningsInMetaphor.class,
    SuppressWarningsInColumn.class,
    SuppressWarningsInRow.class,
    SuppressWarningsInCell.class
})
public abstract class SuppressWarnings
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;

}
