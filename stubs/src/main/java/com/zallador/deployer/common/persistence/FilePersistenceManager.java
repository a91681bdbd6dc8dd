// Stand-in for the maker's deployer persistence library (com.zallador.deployer.common.persistence): written from its callers in this repository.
package com.zallador.deployer.common.persistence;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * Stores artifacts as files: &lt;base&gt;/deployer/delivered/&lt;id&gt;/&lt;n&gt;/ and
 * &lt;base&gt;/deployer/checkpoints/&lt;id&gt;/&lt;n&gt;/, one numbered folder per artifact
 * (n = 0, 1, ... in the order stored) holding the files "acdl", "binary" and "artifact.properties".
 */
public class FilePersistenceManager implements PersistenceManager {

	private static final String ACDL = "acdl";
	private static final String BINARY = "binary";
	private static final String PROPERTIES = "artifact.properties";
	private static final String KEY_ID = "artifact.id";
	private static final String KEY_TYPE = "artifact.type";
	private static final String KEY_MISSING = "artifact.missing";

	private final File deliveredDir;
	private final File checkpointsDir;

	public FilePersistenceManager(File baseDir) {
		File deployerDir = new File(baseDir, "deployer");
		this.deliveredDir = new File(deployerDir, "delivered");
		this.checkpointsDir = new File(deployerDir, "checkpoints");
	}

	@Override
	public void persistDeliveredArtifacts(String deploymentId, List<DeliveredArtifact> artifacts) throws PersistenceException {
		File dir = folderOf(deliveredDir, deploymentId);
		try {
			for (DeliveredArtifact artifact : artifacts) {
				File artifactDir = nextArtifactFolder(dir);
				write(artifactDir, ACDL, artifact.getACDL());
				write(artifactDir, BINARY, artifact.getArtifactBinary());
				writeProperties(artifactDir, artifact.getExtendedProperties());
			}
		} catch (IOException e) {
			throw new PersistenceException("Could not store the artifacts of deployment " + deploymentId, e);
		}
	}

	@Override
	public List<DeliveredArtifact> retrieveDeliveredArtifacts(String deploymentId) throws PersistenceException {
		List<DeliveredArtifact> artifacts = new ArrayList<DeliveredArtifact>();
		try {
			for (File artifactDir : artifactFolders(folderOf(deliveredDir, deploymentId))) {
				artifacts.add(new DeliveredArtifact(read(artifactDir, ACDL), read(artifactDir, BINARY),
						readProperties(artifactDir)));
			}
		} catch (IOException e) {
			throw new PersistenceException("Could not read the artifacts of deployment " + deploymentId, e);
		}
		return artifacts;
	}

	@Override
	public void deleteDeliveredArtifacts(String deploymentId) throws PersistenceException {
		delete(folderOf(deliveredDir, deploymentId));
	}

	@Override
	public void persistCheckpointedArtifacts(String checkpointId, List<CheckpointedArtifact> artifacts) throws PersistenceException {
		File dir = folderOf(checkpointsDir, checkpointId);
		try {
			for (CheckpointedArtifact artifact : artifacts) {
				File artifactDir = nextArtifactFolder(dir);
				write(artifactDir, ACDL, artifact.getACDL());
				write(artifactDir, BINARY, artifact.getArtifactBinary());
				Properties properties = new Properties();
				if (artifact.getExtendedProperties() != null) {
					properties.putAll(artifact.getExtendedProperties());
				}
				properties.setProperty(KEY_ID, artifact.getArtifactId());
				if (artifact.getArtifactType() != null) {
					properties.setProperty(KEY_TYPE, artifact.getArtifactType());
				}
				properties.setProperty(KEY_MISSING, Boolean.toString(artifact.isMissingArtifact()));
				writeProperties(artifactDir, properties);
			}
		} catch (IOException e) {
			throw new PersistenceException("Could not store the artifacts of checkpoint " + checkpointId, e);
		}
	}

	@Override
	public List<CheckpointedArtifact> retrieveCheckpointedArtifacts(String checkpointId) throws PersistenceException {
		List<CheckpointedArtifact> artifacts = new ArrayList<CheckpointedArtifact>();
		try {
			for (File artifactDir : artifactFolders(folderOf(checkpointsDir, checkpointId))) {
				Properties properties = readProperties(artifactDir);
				String id = (String) properties.remove(KEY_ID);
				String type = (String) properties.remove(KEY_TYPE);
				boolean missing = Boolean.parseBoolean((String) properties.remove(KEY_MISSING));
				artifacts.add(new CheckpointedArtifact(id, type, missing, read(artifactDir, ACDL),
						read(artifactDir, BINARY), properties));
			}
		} catch (IOException e) {
			throw new PersistenceException("Could not read the artifacts of checkpoint " + checkpointId, e);
		}
		return artifacts;
	}

	@Override
	public void deleteCheckpointedArtifacts(String checkpointId) throws PersistenceException {
		delete(folderOf(checkpointsDir, checkpointId));
	}

	/**
	 * The id is encoded, so any id names exactly one folder below the parent.
	 */
	private static File folderOf(File parent, String id) throws PersistenceException {
		if (id == null || id.isEmpty()) {
			throw new PersistenceException("No id given for the persisted artifacts");
		}
		return new File(parent, URLEncoder.encode(id, StandardCharsets.UTF_8).replace(".", "%2E"));
	}

	private static List<File> artifactFolders(File dir) {
		List<File> folders = new ArrayList<File>();
		for (int i = 0; new File(dir, Integer.toString(i)).isDirectory(); i++) {
			folders.add(new File(dir, Integer.toString(i)));
		}
		return folders;
	}

	private static File nextArtifactFolder(File dir) throws IOException {
		File folder = new File(dir, Integer.toString(artifactFolders(dir).size()));
		Files.createDirectories(folder.toPath());
		return folder;
	}

	/**
	 * A null stream writes no file, and reads back as null.
	 */
	private static void write(File dir, String name, InputStream in) throws IOException {
		if (in != null) {
			try (OutputStream out = Files.newOutputStream(new File(dir, name).toPath())) {
				in.transferTo(out);
			}
		}
	}

	private static InputStream read(File dir, String name) throws IOException {
		File file = new File(dir, name);
		return file.isFile() ? new ByteArrayInputStream(Files.readAllBytes(file.toPath())) : null;
	}

	private static void writeProperties(File dir, Properties properties) throws IOException {
		if (properties != null) {
			try (Writer out = Files.newBufferedWriter(new File(dir, PROPERTIES).toPath(), StandardCharsets.UTF_8)) {
				properties.store(out, null);
			}
		}
	}

	private static Properties readProperties(File dir) throws IOException {
		Properties properties = new Properties();
		File file = new File(dir, PROPERTIES);
		if (file.isFile()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				properties.load(in);
			}
		}
		return properties;
	}

	private static void delete(File dir) throws PersistenceException {
		try {
			FileUtils.deleteDirectory(dir);
		} catch (IOException e) {
			throw new PersistenceException("Could not delete " + dir, e);
		}
	}
}
