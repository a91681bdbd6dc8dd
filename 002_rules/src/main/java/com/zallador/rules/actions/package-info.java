/**
 * Binds the package's XML elements to the action namespace, namespace-qualified.
 */
@XmlSchema(namespace = "http://com.zallador.rules/action", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.actions;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
