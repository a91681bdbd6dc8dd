/*
 * Runs the example Ant build against a rule project folder and checks what it writes and logs.
 * Each test prepares a folder: a copy of the example project, a copy whose decision table points
 * at a missing data model, or a folder whose .project has no natures. runExampleBuild sets three
 * user properties, loads examples/build.xml and runs its default target while a listener gathers
 * every logged message into log. The tests then read the jar and the ACDL files through
 * AcdlManager, check build.failed on the Project and search the gathered log.
 */
package com.zallador.rules.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;
import com.zallador.rules.ant.l10n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs examples/build.xml (a taskdef of the task and one call of it) with Ant's Project API.
 */
public class RulesArchiveAndAcdlFileBuilderTest {

	/**
	 * Resolved against the working directory, so the tests expect user.dir to be the module folder
	 * with examples as its sibling; normalize removes the "..".
	 */
	private static final File EXAMPLES = new File(System.getProperty("user.dir"), "../examples").toPath().normalize().toFile();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Filled by the listener and read by the assertions; JUnit 4 makes a new test instance for
	 * each test method, so each test starts with an empty log.
	 */
	private final List<String> log = new ArrayList<String>();

	@Test
	public void buildsTheRuleArchiveAndBothAcdlFiles() throws Exception {
		File out = temp.newFolder("out");
		Project project = runExampleBuild(copyOfExampleProject(), out);

		assertNull(project.getProperty("build.failed"));
		// The archive only has to open as a jar and hold at least one entry; its contents are not
		// checked.
		try (JarFile jar = new JarFile(new File(out, "rule-project.jar"))) {
			assertTrue(jar.entries().hasMoreElements());
		}
		AcdlCompositeAsset acdl = readAcdl(new File(out, "rule-project.acdl"));
		assertEquals("rule-project", acdl.getName());
		assertFalse(acdl.getAssets().isEmpty());
		// with the MWS file, the substitution properties go only into the MWS file
		assertTrue(acdl.getProperties().isEmpty());
		assertEquals(2, readAcdl(new File(out, "rule-project_RULESMWS.acdl")).getProperties().size());
	}

	@Test
	public void anErrorInADecisionTableSetsBuildFailedAndIsLogged() throws Exception {
		File copy = copyOfExampleProject();
		File table = new File(copy, "Decision Tables/DetermineDiscount.decisiontable");
		String text = FileUtils.readFileToString(table, StandardCharsets.UTF_8);
		// the table's parameter now names a data model the project does not hold
		FileUtils.writeStringToFile(table, text.replaceFirst("\\.datamodel", "Missing.datamodel"),
				StandardCharsets.UTF_8);
		File out = new File(temp.getRoot(), "out");

		try {
			runExampleBuild(copy, out);
			// Reached only if the build returns normally; the example build is expected to throw
			// BuildException once build.failed is set, and the empty catch accepts that.
			fail("the example build stops when build.failed is set");
		} catch (BuildException expected) {
		}

		// runExampleBuild threw before returning, so its Project is read from lastProject, which
		// it stored before running the target.
		assertEquals("true", lastProject.getProperty("build.failed"));
		// The whole log is the failure message, so a failed match shows what was logged instead.
		assertTrue(log.toString(),
				log.stream().anyMatch(line -> line.startsWith("ERROR | ") && line.endsWith("| DetermineDiscount")));
		// No ACDL file may be written once the build has failed.
		assertFalse(new File(out, "rule-project.acdl").exists());
	}

	@Test
	public void aFolderWithoutTheRulesNatureIsNotBuilt() throws Exception {
		File folder = temp.newFolder("plain");
		FileUtils.writeStringToFile(new File(folder, ".project"), "<projectDescription><natures/></projectDescription>",
				StandardCharsets.UTF_8);
		// Only named, not created, so the final assertFalse(out.exists()) shows that the build
		// wrote nothing.
		File out = new File(temp.getRoot(), "out");

		Project project = runExampleBuild(folder, out);

		// The expected line is built from the same bundle key and folder path, so the check
		// follows the bundle's wording.
		assertTrue(log.contains(Messages.getString("RulesArchive.NoRuleProject", folder.getPath())));
		assertNull(project.getProperty("build.failed"));
		assertFalse(out.exists());
	}

	/**
	 * Set by runExampleBuild before the target runs, so it still holds the Project when the build
	 * throws.
	 */
	private Project lastProject;

	/** The build writes generated sources and classes into the project folder, so it runs on a copy. */
	private File copyOfExampleProject() throws Exception {
		File copy = new File(temp.getRoot(), "rule-project");
		FileUtils.copyDirectory(new File(EXAMPLES, "rule-project"), copy);
		return copy;
	}

	private Project runExampleBuild(File ruleProject, File out) throws Exception {
		// Passes the test class path to build.xml through a file, taken from
		// surefire.test.class.path under Maven Surefire and from java.class.path otherwise.
		File classpathFile = temp.newFile();
		FileUtils.writeStringToFile(classpathFile,
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				StandardCharsets.UTF_8);

		Project project = new Project();
		lastProject = project;
		project.addBuildListener(new BuildListener() {
			public void messageLogged(BuildEvent event) {
				log.add(event.getMessage());
			}
			public void buildStarted(BuildEvent event) {
			}
			public void buildFinished(BuildEvent event) {
			}
			public void targetStarted(BuildEvent event) {
			}
			public void targetFinished(BuildEvent event) {
			}
			public void taskStarted(BuildEvent event) {
			}
			public void taskFinished(BuildEvent event) {
			}
		});
		// Set before the build file is parsed; as user properties they win over any property of
		// the same name that build.xml defines.
		project.setUserProperty("rule.project.dir", ruleProject.getPath());
		project.setUserProperty("output.dir", out.getPath());
		project.setUserProperty("classpath.file", classpathFile.getPath());
		// init must come before configureProject so the built-in tasks and types are defined when
		// build.xml is parsed.
		project.init();
		ProjectHelper.configureProject(project, new File(EXAMPLES, "build.xml"));
		project.executeTarget(project.getDefaultTarget());
		return project;
	}

	private static AcdlCompositeAsset readAcdl(File file) throws Exception {
		// The stream is closed by try-with-resources even when AcdlManager fails to read it.
		try (InputStream in = new FileInputStream(file)) {
			return new AcdlManager().loadFromInputStream(in);
		}
	}
}
