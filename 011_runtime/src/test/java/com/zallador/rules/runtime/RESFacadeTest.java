package com.zallador.rules.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.datamodel.AbstractBaseDataModel;
import com.zallador.rules.datamodel.IDataConverter;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deploy, invoke, pool management and undeploy of a rule archive built by the project's own
 * builder from the example project, behind the licence check (the runtime is initialised directly).
 */
public class RESFacadeTest {

	private static final File EXAMPLE_PROJECT = new File("../examples/rule-project");
	private static final String RULE_SET = "RS/OrderRuleSet";
	private static final String PARAMETER = "Order";

	private static String projectName;
	private static byte[] archive;

	private File basePath;

	@BeforeClass
	public static void buildArchive() throws Exception {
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
		basePath = Files.createTempDirectory("rules").toFile();
		RESFacade.initialize(basePath.getPath(), new RulesLicenseInfo(), false, true);
	}

	@After
	public void shutdown() throws IOException {
		RESFacade.reset();
		FileUtils.deleteQuietly(basePath);
	}

	@Test
	public void deployInvokePoolsUndeploy() throws Exception {
		RESFacade res = RESFacade.getInstance();
		ProjectInformation project = new ProjectInformation(projectName);
		res.deployProject("deploy", project, archive, null);
		assertTrue(new File(basePath, projectName + ".jar").isFile());

		// stored archives are deployed again when the runtime starts
		RESFacade.reset();
		RESFacade.initialize(basePath.getPath(), new RulesLicenseInfo(), true, true);
		res = RESFacade.getInstance();
		assertTrue(res.isRuleProjectActivated("check", projectName));

		String sessionId = res.createSession(true);
		String className = res.getDataModelClassName(sessionId, project, RULE_SET, PARAMETER);
		Class<?> orderClass = res.loadDataModelClassByProjectAndName(sessionId, project, className);
		List<AbstractBaseDataModel> facts = new ArrayList<>();
		facts.add(order(orderClass, "gold"));
		facts.add(order(orderClass, "silver"));
		Iterator<?> results = res.invoke(sessionId, project, RULE_SET, facts, Arrays.asList(PARAMETER), null, true);
		Set<String> customerTypes = new TreeSet<>();
		while (results.hasNext()) {
			IData result = IDataConverter.createIDataFromObject(results.next());
			IDataCursor cursor = result.getCursor();
			customerTypes.add(IDataUtil.getString(cursor, "customerType"));
			cursor.destroy();
		}
		assertEquals(new TreeSet<>(Arrays.asList("gold", "silver")), customerTypes);

		// a missing input is created
		results = res.invoke(sessionId, project, RULE_SET, new ArrayList<>(), null, null, true);
		assertEquals(PARAMETER, ((AbstractBaseDataModel) results.next()).getParameterName());
		assertFalse(results.hasNext());
		res.closeSession(sessionId);

		PoolParameterOutput monitored = res.monitorPool("monitor", project);
		assertEquals(1, monitored.getRuleSets().size());
		assertEquals(RULE_SET, monitored.getRuleSets().get(0).getName());
		assertEquals(0, monitored.getRuleSets().get(0).getActive());
		assertEquals(1, monitored.getRuleSets().get(0).getIdle());

		res.configPool("config", project, new PoolParameterInput(3, 2, 1000L, 2000L));
		monitored = res.monitorPool("monitor", project);
		assertEquals(3, monitored.getMaxActive());
		assertEquals(2, monitored.getMaxIdle());
		assertEquals(2000L, monitored.getRuleSets().get(0).getTimeBetweenEvictionRunsMillis());

		res.undeployProject("undeploy", project);
		assertFalse(res.isRuleProjectActivated("check", projectName));
		assertFalse(new File(basePath, projectName + ".jar").exists());
	}

	private static AbstractBaseDataModel order(Class<?> orderClass, String customerType) throws Exception {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		IDataUtil.put(cursor, "customerType", customerType);
		IDataUtil.put(cursor, "orderValue", "250");
		cursor.destroy();
		return (AbstractBaseDataModel) IDataConverter.createObjectFromIData(orderClass, data, PARAMETER);
	}

	@Test
	public void archiveWithNewerAssetsIsRefused() throws Exception {
		RESFacade res = RESFacade.getInstance();
		try {
			res.deployProject("deploy", new ProjectInformation(projectName), withNewerAssets(archive), null);
			fail("an archive with newer assets was deployed");
		} catch (RESBusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("newer version"));
		}
		assertFalse(res.isRuleProjectActivated("check", projectName));
	}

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
		String current = "version=\"" + RulesVersion.VERSION + "\"";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarInputStream in = new JarInputStream(new java.io.ByteArrayInputStream(jar));
				JarOutputStream out = new JarOutputStream(bytes, in.getManifest())) {
			for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
				byte[] data = IOUtils.toByteArray(in);
				if (entry.getName().endsWith(".datamodel")) {
					data = new String(data, StandardCharsets.UTF_8).replace(current, "version=\"99.0.0.0.0\"")
							.getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new JarEntry(entry.getName()));
				out.write(data);
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
