/*
 * Binds schema type valueType; having no fields, instances marshal with no child content.
 */
package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "valueType")
public class ValueType {


}
