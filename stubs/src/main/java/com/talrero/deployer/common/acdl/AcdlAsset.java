// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One asset of a composite with the assets it depends on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AcdlAsset {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String displayName;

	@XmlAttribute
	private String implementation;

	@XmlAttribute
	private String deployable;

	@XmlElement(name = "dependency")
	private List<AcdlAssetDependency> dependencies = new ArrayList<AcdlAssetDependency>();

	AcdlAsset() {
	}

	public AcdlAsset(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}

	public void setDeployable(String deployable) {
		this.deployable = deployable;
	}

	public void applyDependency(AcdlAssetDependency dependency) {
		dependencies.add(dependency);
	}

	/**
	 * A copy, so a caller may remove dependencies while it walks over them.
	 */
	public List<AcdlAssetDependency> getDependencies() {
		return new ArrayList<AcdlAssetDependency>(dependencies);
	}

	public void removeDependency(AcdlAssetDependency dependency) {
		dependencies.remove(dependency);
	}
}
