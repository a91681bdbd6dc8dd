/**
 * Sets the package's default XML namespace for types that name none, and makes their elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://com.zallador.rules/metaphor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.metaphor;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
