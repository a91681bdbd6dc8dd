/*
 * Serves a rule project's assets from an existing JAR file by reading its entries once into an
 * in-memory map and answering every lookup and listing from that map. initializeContent opens the
 * JAR, caches every entry whose extension is not excluded, and then reads the
 * "<projectName>.properties" entry twice. The first read stores the product version as a synthetic
 * ".version" XML entry, and the second keeps the project version string. Additions and deletions
 * staged in the inherited addedResources and deletedResources maps reach the cache only through
 * flush. The retrieval methods match cache keys by suffix, so initializeContent must run before
 * any of them.
 */
package com.zallador.rules.export.res;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.exception.ParsingFailedException;
import com.zallador.rules.export.res.properties.RuleArchivePropertiesCoder;
import com.zallador.rules.export.res.properties.RuleProjectProperties;
import com.zallador.rules.version.RuleProjectVersionParser;
import com.zallador.rules.version.RulesVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class RuleProjectArchiveContentHandler extends AbstractRuleProjectContentHandler {
	/**
	 * Compared with the lower-cased extension, so "MANIFEST.MF" or "x.JessML" are excluded
	 * whatever their case. Entries of these types reach the cache only through flush.
	 */
	private static final Set<String> EXCLUDE_FILE_SUFFIXES = new HashSet<>(
			Arrays.asList("mf", "properties", "jessML".toLowerCase(), "class"));

	/**
	 * Keyed by entry path. Stays null until initializeContent runs.
	 */
	private Map<String, RuleProjectContent> projectCache;
	private final String jarFilePath;
	private String projectVersion;

	protected RuleProjectArchiveContentHandler(final String projectName, final String jarFilePath,
			final RuleProjectResourceFinder resourceFinder) {
		super(projectName, resourceFinder);
		this.jarFilePath = jarFilePath;
	}

	@Override
	protected void initializeContent() throws RuleProjectContentRetrievalException {
		// The JAR is closed once reading ends, so later calls never touch the file. cacheProject
		// must come first because it creates the map that readProductVersion adds to.
		try (final JarFile jarFile = new JarFile(this.jarFilePath)) {
			this.cacheProject(jarFile);
			this.readProductVersion(jarFile);
			this.readProjectVersion(jarFile);
		} catch (final ParsingFailedException | IOException e) {
			throw new RuleProjectContentRetrievalException(e);
		}
	}

	private void readProductVersion(final JarFile jarFile) throws IOException, ParsingFailedException {
		// Looked up at the archive root, so project "Loans" needs the entry "Loans.properties".
		final ZipEntry propertiesEntry = jarFile.getEntry(this.getProjectName() + ".properties");
		if (propertiesEntry == null) {
			throw new ParsingFailedException(
					"Either the rule project is missing the properties file or you provided the wrong project name.");
		}
		try (final InputStream inputStream = jarFile.getInputStream(propertiesEntry);
			 final ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
			final RuleProjectProperties ruleProjectProperties = RuleArchivePropertiesCoder.decodeProperties(inputStream);
			final Properties versionProperty = new Properties();
			// Stored as an XML properties document under the key "version". getSchemaVersion later
			// parses it with RuleProjectVersionParser.
			versionProperty.put("version", ruleProjectProperties.getProductVersion());
			versionProperty.storeToXML(baos, null);
			final RuleProjectContent productVersionContent = new RuleProjectContent(".version",
					baos.toByteArray(), CommonRuleAssetType.PROJECT_VERSION);
			projectCache.put(".version", productVersionContent);
		}
	}

	private void readProjectVersion(final JarFile jarFile) throws IOException, ParsingFailedException {
		final ZipEntry propertiesEntry = jarFile
				.getEntry(this.getProjectName() + ".properties");
		if (propertiesEntry == null) {
			throw new ParsingFailedException(
					"Either the rule project is missing the properties file or you provided the wrong project name.");
		}
		try (final InputStream inputStream = jarFile.getInputStream(propertiesEntry);
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
			final RuleProjectProperties ruleProjectProperties = RuleArchivePropertiesCoder
					.decodeProperties(inputStream);
			this.projectVersion = ruleProjectProperties.getProjectVersion();
		}
	}

	private void cacheProject(final JarFile jarFile) throws IOException {
		this.projectCache = new HashMap<>();
		final Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			final JarEntry jarEntry = entries.nextElement();
			final String jarEntryName = jarEntry.getName();
			// getExtension returns the text after the last dot, or "" when there is none.
			// "com/a/B.class" is skipped, while a folder entry such as "rules/" is cached.
			if (!EXCLUDE_FILE_SUFFIXES.contains(FilenameUtils.getExtension(jarEntryName).toLowerCase())) {
				try (InputStream entryInputStream = jarFile.getInputStream(jarEntry)) {
					final CommonRuleAssetType assetType = AbstractRuleProjectContentHandler.determineAssetType(jarEntryName);
					final RuleProjectContent content = new RuleProjectContent(jarEntryName,
							IOUtils.toByteArray(entryInputStream), assetType);
					this.projectCache.put(jarEntryName, content);
				}
			}
		}
	}

	@Override
	public RuleProjectContent getRuleAssetByName(final String ruleAssetPath) {
		// Returns null for a path that is not cached.
		return this.projectCache.get(ruleAssetPath);
	}

	@Override
	public List<RuleProjectContent> retrieveEventRules() {
		return this.getAssetList(".eventrule");
	}

	/**
	 * Plain suffix match over the whole cache. The list is empty when nothing matches, and its
	 * order follows HashMap iteration.
	 */
	private List<RuleProjectContent> getAssetList(final String assetFileExtension) {
		final List<RuleProjectContent> result = new ArrayList<>();
		for (final Map.Entry<String, RuleProjectContent> cacheEntry : this.projectCache.entrySet()) {
			final String assetName = cacheEntry.getKey();
			if (assetName.endsWith(assetFileExtension)) {
				result.add(cacheEntry.getValue());
			}
		}
		return result;
	}

	@Override
	public List<RuleProjectContent> retrieveDecisionTables() {
		return this.getAssetList(".decisiontable");
	}

	@Override
	public List<RuleProjectContent> retrieveDecisionTrees() {
		return this.getAssetList(".decisiontree");
	}

	@Override
	public List<RuleProjectContent> retrieveActions() {
		return this.getAssetList(".action");
	}

	@Override
	public List<RuleProjectContent> retrieveDataModels() {
		// The two lists cannot overlap. "x.actiondatamodel" does not end with ".datamodel" because
		// the character before "datamodel" is "n", not a dot.
		final List<RuleProjectContent> result = this.getAssetList(".datamodel");
		result.addAll(this.getAssetList(".actiondatamodel"));
		return result;
	}

	@Override
	public List<RuleProjectContent> retrieveRuleSets() {
		return this.getAssetList(".ruleset");
	}

	@Override
	public List<RuleProjectContent> retrieveJavaSourceFiles() {
		return this.getAssetList(".java");
	}

	@Override
	public List<RuleProjectContent> retrieveJavaClassFiles(final boolean isProjectRelative) {
		return this.getAssetList(".class");
	}

	@Override
	public List<RuleProjectContent> retrieveJessMLFiles() {
		return this.getAssetList(".jessML");
	}

	@Override
	public RulesVersion getSchemaVersion() throws RuleProjectContentRetrievalException {
		// Reads the synthetic entry that readProductVersion stored during initializeContent.
		final RuleProjectContent versionContent = this.projectCache.get(".version");
		try (final ByteArrayInputStream bais = new ByteArrayInputStream(versionContent.getContent());) {
			return RuleProjectVersionParser.getVersion(bais);
		} catch (final IOException e) {
			throw new RuleProjectContentRetrievalException(e);
		}
	}

	@Override
	public void addClassFile(final String className, final byte[] classFileContent) {
		// Turns a binary class name into an archive path: "com.acme.Rule" becomes
		// "com/acme/Rule.class". The class stays staged until flush.
		final String classNameAsPath = StringUtils.replace(className, ".", "/") + ".class";
		final RuleProjectContent ruleProjectContent = new RuleProjectContent(classNameAsPath, classFileContent, CommonRuleAssetType.MISC);
		this.addedResources.put(ruleProjectContent.getPath(), ruleProjectContent);
	}

	@Override
	public void flush() {
		// Additions are merged before deletions, so a path that is both added and deleted ends up
		// absent. A deleted FOLDER also removes every key with its prefix, so deleting "rules/"
		// removes "rules/a.ruleset".
		projectCache.putAll(addedResources);
		addedResources.clear();
		for(final String assetName: this.deletedResources.keySet())
			this.projectCache.remove(assetName);
		deletedResources.entrySet().stream().filter(e->e.getValue().equals(CommonRuleAssetType.FOLDER)).forEach(e-> this.projectCache.keySet().removeIf(k -> k.startsWith(e.getKey())));
		deletedResources.clear();
		this.resetCache();		
	}

	@Override
	public String getJavaSrcFolder() {
		// Sources and classes sit at the archive root, so both folders are the empty prefix.
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getJavaBinFolder() {
		return ""; //$NON-NLS-1$
	}	
	
	public String getProjectVersion() {
		return this.projectVersion;
	}
	
	public String getJarFilePath() {
		return this.jarFilePath;
	}

	@Override
	public List<RuleProjectContent> findFiles(final String projectFolder, final String extension) {
		final List<RuleProjectContent> results = new ArrayList<>();
		for (final Map.Entry<String, RuleProjectContent> cacheEntry : this.projectCache.entrySet()) {
			final String assetName = cacheEntry.getKey();
			// An empty projectFolder matches every path, leaving only the extension filter.
			if (assetName.startsWith(projectFolder) && assetName.endsWith(extension)) {
				results.add(cacheEntry.getValue());
			}
		}
		return results;
	}
	
}
