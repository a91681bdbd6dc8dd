// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence;

import java.io.InputStream;
import java.util.Properties;

/**
 * An artifact delivered for a deployment: its ACDL document, its binary and extra properties.
 */
public class DeliveredArtifact {

	private final InputStream acdl;
	private final InputStream artifactBinary;
	private final Properties extendedProperties;

	public DeliveredArtifact(InputStream acdl, InputStream artifactBinary, Properties extendedProperties) {
		this.acdl = acdl;
		this.artifactBinary = artifactBinary;
		this.extendedProperties = extendedProperties;
	}

	public InputStream getACDL() {
		return acdl;
	}

	public InputStream getArtifactBinary() {
		return artifactBinary;
	}

	public Properties getExtendedProperties() {
		return extendedProperties;
	}
}
