/*
 * Row-scope subtype with no fields. RuleType holds one as its required suppressWarnings element,
 * where it acts purely as a typed marker.
 */
package com.zallador.rules.metaphor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "suppressWarningsInRow")
public class SuppressWarningsInRow
    extends SuppressWarnings
    implements Serializable
{

    private final static long serialVersionUID = -6026937020915831338L;

}
