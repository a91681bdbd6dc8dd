// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence;

import java.io.InputStream;
import java.util.Properties;

/**
 * The state of one artifact at a checkpoint. A missing artifact (one that did not exist then) has
 * no streams.
 */
public class CheckpointedArtifact {

	private final String artifactId;
	private final String artifactType;
	private final boolean missingArtifact;
	private final InputStream acdl;
	private final InputStream artifactBinary;
	private final Properties extendedProperties;

	public CheckpointedArtifact(String artifactId, String artifactType, boolean missingArtifact, InputStream acdl,
			InputStream artifactBinary, Properties extendedProperties) {
		this.artifactId = artifactId;
		this.artifactType = artifactType;
		this.missingArtifact = missingArtifact;
		this.acdl = acdl;
		this.artifactBinary = artifactBinary;
		this.extendedProperties = extendedProperties;
	}

	public String getArtifactId() {
		return artifactId;
	}

	String getArtifactType() {
		return artifactType;
	}

	public boolean isMissingArtifact() {
		return missingArtifact;
	}

	public InputStream getACDL() {
		return acdl;
	}

	public InputStream getArtifactBinary() {
		return artifactBinary;
	}

	Properties getExtendedProperties() {
		return extendedProperties;
	}
}
