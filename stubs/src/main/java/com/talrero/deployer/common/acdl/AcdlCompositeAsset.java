// Stand-in for the maker's ACDL library (com.talrero.deployer.common.acdl): written from its callers in this repository.
package com.talrero.deployer.common.acdl;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of an ACDL document: one deployable composite (e.g. a rule project) and its assets.
 */
@XmlRootElement(name = "composite")
@XmlAccessorType(XmlAccessType.FIELD)
public class AcdlCompositeAsset {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String runtimeVersion;

	@XmlAttribute
	private SAGApplicationNs targetNamespace;

	@XmlAttribute
	private String implementation;

	@XmlElement(name = "buildDatum")
	private List<AcdlCompositeAssetBuildDatum> buildData = new ArrayList<AcdlCompositeAssetBuildDatum>();

	@XmlElement(name = "property")
	private List<AcdlAssetProperty> properties = new ArrayList<AcdlAssetProperty>();

	@XmlElement(name = "asset")
	private List<AcdlAsset> assets = new ArrayList<AcdlAsset>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	public void setTargetNamespace(SAGApplicationNs targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public void setImplementation(String implementation) {
		this.implementation = implementation;
	}

	/**
	 * Sets the build datum of that name, replacing the value of an existing one.
	 */
	public void applyBuildDatum(String datumName, String value) {
		for (AcdlCompositeAssetBuildDatum datum : buildData) {
			if (datum.getName().equals(datumName)) {
				datum.setValue(value);
				return;
			}
		}
		buildData.add(new AcdlCompositeAssetBuildDatum(datumName, value));
	}

	public List<AcdlCompositeAssetBuildDatum> getBuildData() {
		return buildData;
	}

	/**
	 * Adds the property, replacing an existing property of the same name.
	 */
	public void applyProperty(AcdlAssetProperty property) {
		properties.removeIf(p -> p.getName() != null && p.getName().equals(property.getName()));
		properties.add(property);
	}

	public List<AcdlAssetProperty> getProperties() {
		return properties;
	}

	public void addAsset(AcdlAsset asset) {
		assets.add(asset);
	}

	public List<AcdlAsset> getAssets() {
		return assets;
	}
}
