package com.zallador.rules.businessrulespackage;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.export.res.FileSystemContentHandlerFactory;
import com.zallador.rules.export.res.RuleArchiveContentProvider;
import com.zallador.rules.export.res.RuleArchiveCreator;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.is.RESFacadeISWrapper;
import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.zallador.rules.version.RulesVersion;
import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Shared steps of the package tests: the example archive, a runtime started behind the licence
 * check, and service calls through the stand-in host.
 */
final class PackageTests
{
  static final File PACKAGE_DIR = new File("package/WmBusinessRules");

  static final String RULE_SET = "RS/OrderRuleSet";

  static final String PARAMETER = "Order";

  private PackageTests()
  {
  }

  /** The rule archive of examples/rule-project, built by the project's builder. */
  static byte[] buildExampleArchive(String projectName) throws Exception
  {
    File copy = Files.createTempDirectory("project").toFile();
    File projectDir = new File(copy, projectName);
    FileUtils.copyDirectory(new File("../examples/rule-project"), projectDir);
    IRuleProjectContentHandler content = new FileSystemContentHandlerFactory(projectName, projectDir.getPath())
        .createContentHandler(RulesVersion.VERSION);
    RuleArchiveCreator creator = new RuleArchiveCreator(projectName, "1.0", content,
        new RuleArchiveContentProvider(content, "1.0"));
    byte[] archive = creator.createJarFile(true, true, true, System.getProperty("java.class.path"));
    FileUtils.deleteQuietly(copy);
    return archive;
  }

  /** Starts the runtime as the package's startup does once the licence is valid. */
  static File startRuntime(boolean auditingOn) throws Exception
  {
    Service.setHostPackage(new Package(PACKAGE_DIR), PackageTests.class.getClassLoader());
    File rulesDir = Files.createTempDirectory("rules").toFile();
    new RESFacadeISWrapper().initialize(rulesDir.getPath(), new RulesLicenseInfo(), true, true, auditingOn);
    RuleConsumerISWrapperFactory.initialize();
    return rulesDir;
  }

  /** Runs the service "folder:name" through the stand-in host. */
  static IData invoke(String service, IData pipeline) throws Exception
  {
    int colon = service.indexOf(':');
    return Service.doInvoke(service.substring(0, colon), service.substring(colon + 1), pipeline);
  }

  /** A pipeline of key/value pairs. */
  static IData pipeline(Object... keysAndValues)
  {
    IData data = IDataFactory.create();
    IDataCursor cursor = data.getCursor();
    for (int i = 0; i < keysAndValues.length; i += 2)
    {
      IDataUtil.put(cursor, (String) keysAndValues[i], keysAndValues[i + 1]);
    }
    cursor.destroy();
    return data;
  }

  /** The "Project Information" document of a project. */
  static IData projectInformation(String projectName)
  {
    return pipeline("Project Name", projectName);
  }

  static Object get(IData data, String key)
  {
    IDataCursor cursor = data.getCursor();
    Object value = IDataUtil.get(cursor, key);
    cursor.destroy();
    return value;
  }
}
