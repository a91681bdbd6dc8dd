/**
 * Defaults this package's elements to the JessML namespace, always namespace-qualified.
 */
@XmlSchema(namespace = "http://www.jessrules.com/JessML/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zallador.rules.jess;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
