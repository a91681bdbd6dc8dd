/*
 * Holds one URI reference and prefix pair, bound by JAXB to the two XML attributes of a
 * uri-reference-prefix-pair element through field access; both values stay null until set.
 */
package com.zallador.rules.datamodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A class to model the data like 
 *   <pre>&lt;uri-reference-prefix-pair uriReference=&quot;http://www.uri-reference.example&quot; prefix=&quot;somePrefix&quot;/&gt;</pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uri-reference-prefix-pair")
public class UriReferencePrefixPairModel {
	
	@XmlAttribute
	private String uriReference;
	
	@XmlAttribute
	private String prefix;

	/**
	 * No-argument constructor that JAXB uses when reading the element.
	 */
	public UriReferencePrefixPairModel() {
		
	}

	public String getUriReference() {
		return uriReference;
	}

	public void setUriReference(String uriReference) {
		this.uriReference = uriReference;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

}
