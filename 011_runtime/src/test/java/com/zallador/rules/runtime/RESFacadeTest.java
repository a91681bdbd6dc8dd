/*
 * One archive is built once from the example project and shared by all tests, while each test gets
 * a fresh runtime on its own temporary base path that is reset and deleted afterwards. The restart
 * test deploys, resets and initialises again on the same base path, so the project can only come
 * back from what the first deployment stored there. The other tests feed either a patched copy of
 * the archive or an unknown rule set name and expect refusal.
 */
package com.zallador.rules.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;
import com.zallador.rules.version.RulesVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The runtime's own rules for a rule archive built by the project's own builder from the example
 * project, behind the licence check (the runtime is initialised directly): stored archives are
 * deployed again at start, missing inputs are created, newer assets and unknown rule sets are refused.
 */
public class RESFacadeTest {

	/**
	 * A relative path resolves against the working directory, so the tests must run from the
	 * module directory for the example project to be found.
	 */
	private static final File EXAMPLE_PROJECT = new File("../examples/rule-project");
	private static final String RULE_SET = "RS/OrderRuleSet";

	/**
	 * Static, so buildArchive fills these once and every test reuses them; withNewerAssets reads
	 * the bytes but writes a new array and leaves this one as it is.
	 */
	private static String projectName;
	private static byte[] archive;

	private File basePath;

	@BeforeClass
	public static void buildArchive() throws Exception {
		// Canonicalising resolves the "..", so the content handler gets an absolute path and the
		// project name is the real directory name.
		File projectDir = EXAMPLE_PROJECT.getCanonicalFile();
		projectName = projectDir.getName();
		IRuleProjectContentHandler content = new FileSystemContentHandlerFactory(projectName, projectDir.getPath())
				.createContentHandler(RulesVersion.VERSION);
		RuleArchiveCreator creator = new RuleArchiveCreator(projectName, "1.0", content,
				new RuleArchiveContentProvider(content, "1.0"));
		archive = creator.createJarFile(true, true, true, System.getProperty("java.class.path"));
	}

	@Before
	public void initialize() throws Exception {
		// A new directory per test keeps archives stored by one test out of the next; shutdown
		// deletes it.
		basePath = Files.createTempDirectory("rules").toFile();
		RESFacade.initialize(basePath.getPath(), new RulesLicenseInfo(), false, true);
	}

	@After
	public void shutdown() throws IOException {
		// The runtime is reset before its base path is deleted, so the next initialize starts with
		// a new instance.
		RESFacade.reset();
		FileUtils.deleteQuietly(basePath);
	}

	@Test
	public void storedArchiveIsDeployedAgainAtStartAndAMissingInputIsCreated() throws Exception {
		ProjectInformation project = new ProjectInformation(projectName);
		RESFacade.getInstance().deployProject("deploy", project, archive, null);

		// Only the base path survives the reset, so activation below proves the stored archive was
		// found and deployed again.
		RESFacade.reset();
		RESFacade.initialize(basePath.getPath(), new RulesLicenseInfo(), true, true);
		RESFacade res = RESFacade.getInstance();
		assertTrue(res.isRuleProjectActivated("check", projectName));

		String sessionId = res.createSession(true);
		// No facts go in, so the single Order result asserted next must be a fact the rule set
		// created itself.
		Iterator<?> results = res.invoke(sessionId, project, RULE_SET, new ArrayList<>(), null, null, true);
		assertEquals("Order", ((AbstractBaseDataModel) results.next()).getParameterName());
		assertFalse(results.hasNext());
	}

	@Test
	public void archiveWithNewerAssetsIsRefused() throws Exception {
		RESFacade res = RESFacade.getInstance();
		try {
			res.deployProject("deploy", new ProjectInformation(projectName), withNewerAssets(archive), null);
			fail("an archive with newer assets was deployed");
		} catch (RESBusinessException e) {
			// The message is passed as the assertion text, so a failure shows what was actually
			// thrown.
			assertTrue(e.getMessage(), e.getMessage().contains("newer version"));
		}
		assertFalse(res.isRuleProjectActivated("check", projectName));
	}

	/**
	 * The deployment must succeed first; an exception of another type there fails the test.
	 */
	@Test(expected = RuleSetDoesNotExistException.class)
	public void invokingAnUnknownRuleSetFails() throws Exception {
		RESFacade res = RESFacade.getInstance();
		ProjectInformation project = new ProjectInformation(projectName);
		res.deployProject("deploy", project, archive, null);
		String sessionId = res.createSession(true);
		res.invoke(sessionId, project, "NoSuchRuleSet", new ArrayList<>(), null, null, true);
	}

	/**
	 * The archive with the version of its asset files raised above the runtime's version.
	 */
	private static byte[] withNewerAssets(byte[] jar) throws IOException {
		// This must match the attribute text exactly as written; if it does not, replace changes
		// nothing, the deployment succeeds and fail() reports it.
		String current = "version=\"" + RulesVersion.VERSION + "\"";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JarInputStream does not return the manifest as an entry, so it is handed to the output
		// stream here to keep it in the copy.
		try (JarInputStream in = new JarInputStream(new java.io.ByteArrayInputStream(jar));
				JarOutputStream out = new JarOutputStream(bytes, in.getManifest())) {
			for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
				// Reads only up to the end of the current entry.
				byte[] data = IOUtils.toByteArray(in);
				if (entry.getName().endsWith(".datamodel")) {
					data = new String(data, StandardCharsets.UTF_8).replace(current, "version=\"99.0.0.0.0\"")
							.getBytes(StandardCharsets.UTF_8);
				}
				// A new entry with just the name lets the output stream compute size and CRC for
				// the changed data.
				out.putNextEntry(new JarEntry(entry.getName()));
				out.write(data);
				out.closeEntry();
			}
		}
		// The try block has closed the jar stream by now, so the bytes form a finished archive.
		return bytes.toByteArray();
	}
}
