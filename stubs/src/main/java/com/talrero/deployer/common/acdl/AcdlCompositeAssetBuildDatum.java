// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A named build value of a composite, e.g. "Project Version".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AcdlCompositeAssetBuildDatum {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String value;

	AcdlCompositeAssetBuildDatum() {
	}

	AcdlCompositeAssetBuildDatum(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}
}
