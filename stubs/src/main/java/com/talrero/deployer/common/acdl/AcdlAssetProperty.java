// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A named property of a composite with one or more values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AcdlAssetProperty {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String displayName;

	@XmlElement(name = "value")
	private List<String> values = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void addValue(String value) {
		values.add(value);
	}

	public List<String> getValues() {
		return values;
	}
}
