// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dependency of an asset on an asset of some application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AcdlAssetDependency {

	@XmlAttribute
	private SAGApplicationNs namespace;

	@XmlAttribute
	private String name;

	AcdlAssetDependency() {
	}

	public AcdlAssetDependency(String name, SAGApplicationNs namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	/**
	 * The dependency as text "NAMESPACE:name", so it starts with the application's name.
	 */
	public String getDependency() {
		return namespace + ":" + name;
	}
}
