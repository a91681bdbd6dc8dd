/**
 * Makes the testcase namespace this package's JAXB default and namespace-qualifies its XML
 * elements.
 */
@XmlSchema(namespace = "http://com.zallador.rules/testcase", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.engine.testcase;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
