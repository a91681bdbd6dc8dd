/*
 * Builds an outdated project: the example is copied, every datamodel, decisiontable and
 * decisiontree asset and the .version file get the old version text, and an external event rule
 * with its JessML file is added and referenced from the rule set. After TransformationManager
 * upgrades it, the test checks that every version is current, that the event rule files and their
 * rule set entry are gone while the other entries stay, and that the result still builds into an
 * archive.
 */
package com.zallador.rules.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.version.RuleAssetVersionParser;
import com.zallador.rules.version.RuleProjectVersionParser;
import com.zallador.rules.version.RulesVersion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Upgrades a copy of the example rule project, set back to version 10.0.0.0.85 and holding an
 * external event rule, through the transformation chain to the current version.
 */
public class TransformationManagerTest {

	private static final String OLD_VERSION = "10.0.0.0.85";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void olderProjectIsUpgradedToCurrentVersion() throws Exception {
		File project = new File(temp.getRoot(), "rule-project");
		FileUtils.copyDirectory(new File("../examples/rule-project"), project);
		// Listed before any change and reused after the upgrade, so the version check covers
		// exactly the assets that were set back; the new event rule is not among them since its
		// extension is not listed.
		Collection<File> assets = FileUtils.listFiles(project,
				new String[] { "datamodel", "decisiontable", "decisiontree" }, true);
		for (File file : assets) {
			setBack(file);
		}
		setBack(new File(project, ".version"));
		File eventRules = new File(project, "Event Rules");
		FileUtils.write(new File(eventRules, "Old.externaleventrule"), "<externalEventRule version=\"" + OLD_VERSION + "\"/>",
				StandardCharsets.UTF_8);
		FileUtils.write(new File(eventRules, "Old.jessML"), "<rulebase/>", StandardCharsets.UTF_8);
		File ruleSet = new File(project, "Rule Sets/OrderRuleSet/OrderRuleSet.ruleset");
		// Appended just before the closing properties tag as one more entry, so the upgrade must
		// remove a rule set reference and not only the files.
		FileUtils.write(ruleSet, FileUtils.readFileToString(ruleSet, StandardCharsets.UTF_8).replace("</properties>",
				"<entry key=\"3\">Event Rules/Old.externaleventrule</entry>\n</properties>"), StandardCharsets.UTF_8);

		IRuleProjectContentHandler handler = new FileSystemContentHandlerFactory(project.getName(), project.getPath())
				.createContentHandler(RulesVersion.VERSION);
		TransformationManager.getInstance(System.getProperty("java.class.path")).transformRuleProject(handler,
				RulesVersion.VERSION, false);

		assertEquals(RulesVersion.VERSION, RuleProjectVersionParser.getVersion(new File(project, ".version").getPath()));
		for (File file : assets) {
			assertEquals(file.getName(), RulesVersion.VERSION, RuleAssetVersionParser.getVersion(file.getPath()));
		}
		assertFalse(new File(eventRules, "Old.externaleventrule").exists());
		assertFalse(new File(eventRules, "Old.jessML").exists());
		String ruleSetText = FileUtils.readFileToString(ruleSet, StandardCharsets.UTF_8);
		assertFalse(ruleSetText, ruleSetText.contains("externaleventrule"));
		assertTrue(ruleSetText, ruleSetText.contains("Decision Trees/DeterminePriority.decisiontree"));
		// the upgraded assets still read and build
		new RuleArchiveCreator(project.getName(), "1.0", handler, new RuleArchiveContentProvider(handler, "1.0"))
				.createJarFile(false, true, true, System.getProperty("java.class.path"));
	}

	/**
	 * Replaces every occurrence of the current version string, not only the version attribute; a
	 * file without that text is rewritten unchanged.
	 */
	private static void setBack(File file) throws Exception {
		String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		FileUtils.write(file, text.replace(RulesVersion.VERSION.toString(), OLD_VERSION), StandardCharsets.UTF_8);
	}
}
