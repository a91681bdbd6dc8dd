/**
 * Puts this package's XML elements in the testsuite namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://com.zallador.rules/testsuite", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.engine.testsuite;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
