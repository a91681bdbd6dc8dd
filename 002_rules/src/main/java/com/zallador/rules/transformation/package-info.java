/**
 * Sets the XML namespace and qualified element form for JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://com.zallador.rules/transformation", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.transformation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
