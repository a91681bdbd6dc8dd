package com.zallador.rules.acdl;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

/**
 * Container for a combination of asset name and namespace name which uniquely
 * identifies an asset in webMethods ESB's ACDL
 * 
 */
public class AcdlIdContainer {

	/**
	 * Name of the asset
	 */
	private String name;

	/**
	 * Not used by equals or hashCode, so two ids that differ only here are the same asset.
	 */
	private String displayName;

	/**
	 * Namespace of the asset
	 */
	private SAGApplicationNs namespace;

	/**
	 * Prime used when computing the hashcode.
	 */
	private static int HASHCODE_PRIME;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of asset
	 * @param displayName
	 *            display name of asset
	 * @param namespace
	 *            namespace of asset
	 */
	public AcdlIdContainer(String name, String displayName,
			SAGApplicationNs namespace) {
		super();
		this.name = name;
		this.displayName = displayName;
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public SAGApplicationNs getNamespace() {
		return namespace;
	}

	/**
	 * Changes equality and hashCode. Don't call it while the instance is in a hash-based set or is
	 * a map key.
	 */
	public void setNamespace(SAGApplicationNs namespace) {
		this.namespace = namespace;
	}

	/**
	 * Convert to display name eg. XSD:demoXml
	 */
	@Override
	public String toString() {
		// Prints the name alone when namespace is null.
		return (namespace == null) ? name : namespace + ":" + name;
	}

	@Override
	public int hashCode() {
		HASHCODE_PRIME = 31;
		int result = 1;
		result = HASHCODE_PRIME * result + ((name == null) ? 0 : name.hashCode());
		result = HASHCODE_PRIME * result
				+ ((namespace == null) ? 0 : namespace.hashCode());
		return result;
	}

	/**
	 * Two AcdlIdContainer with same name and same namespace are considered to
	 * be equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AcdlIdContainer other = (AcdlIdContainer) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// Compares by reference. A null namespace only equals another null namespace.
		if (namespace != other.namespace)
			return false;
		return true;
	}

	/**
	 * Always uses the RULES namespace.
	 */
	public static AcdlIdContainer createRulesAssetContainer(String assetName,
			String assetDisplayName) {
		return new AcdlIdContainer(assetName, assetDisplayName,
				SAGApplicationNs.RULES);
	}
	
	

}
