/*
 * Value object for one asset id: name, display name and an optional namespace, with only the
 * namespace changeable after construction.
 */
package com.zallador.rules.acdl.generators;

import com.talrero.deployer.common.acdl.AcdlConstants.SAGApplicationNs;

/**
 * Keeps the components of an ACDL dependency. name is mandatory, namespace is optional.
 * 
 */
public class AcdlIdContainer {
	private String name;
	private String displayName;
	private SAGApplicationNs namespace;

    public AcdlIdContainer(String name, String displayName, SAGApplicationNs namespace) {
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
    public void setNamespace(SAGApplicationNs namespace) {
		this.namespace = namespace;
	}

    /**
     * Without a namespace this is just the name; otherwise it is the namespace, a colon, then the
     * name.
     */
    @Override
    public String toString() {
        return (namespace == null) ? name : namespace + ":" + name;
    }

    /**
     * The display name takes no part in the hash, matching equals, so two ids that differ only in
     * display name count as duplicates in hash-based collections.
     */
    @Override
    public int hashCode() {
        final int hashcodePrime = 31;
        int result = 1;
        result = hashcodePrime * result + ((name == null) ? 0 : name.hashCode());
        result = hashcodePrime * result + ((namespace == null) ? 0 : namespace.hashCode());
        return result;
    }

    /**
     * The namespace is an enum, so it is compared by reference.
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
        } else if (!name.equals(other.name)) {
            return false;
        } else if (namespace != other.namespace) {
            return false;
        }
        return true;
    }

    /**
     * Ids made here always carry the RULES namespace.
     */
    public static AcdlIdContainer createRulesAssetContainer(String assetName, String assetDisplayName) {
        return new AcdlIdContainer(assetName, assetDisplayName, SAGApplicationNs.RULES);
    }

}
