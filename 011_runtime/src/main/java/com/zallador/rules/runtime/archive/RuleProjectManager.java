/*
 * Reads a rule project's properties from the resource "<uniqueJarName>.properties" on the given
 * class loader, then answers questions about the project, its rule sets and its JessML file names
 * from those decoded properties. The properties are decoded once, in the constructor. Project
 * information, the JessML name list and the name-to-rule-set map are each built on first request,
 * kept in a field and returned on later calls. Each sessionId argument is used only in debug log
 * entries. close(sessionId) closes the held class loader.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.exception.ParsingFailedException;
import com.zallador.rules.export.res.properties.RuleArchivePropertiesCoder;
import com.zallador.rules.export.res.properties.RuleProjectProperties;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleProjectManager implements IRuleProjectManager {

  private String uniqueJarName;
  private URLClassLoader classLoader;
  private RuleProjectProperties ruleProjectProperties;
  /**
   * Lazy caches: each stays null until the first call of its getter, which builds and stores it.
   */
  private ProjectInformation info = null;
  private List<String> jessMLFileNames = null;
  private Map<String, RuleSetProperties> ruleSetByName = null;

  /**
   * Leaves every field null, but the query methods dereference ruleProjectProperties, so they need
   * an instance made by the two-argument constructor.
   */
  public RuleProjectManager() {
  }

  public RuleProjectManager(String uniqueJarName, URLClassLoader classLoader) {
    // For uniqueJarName "proj-1.0" this opens "proj-1.0.properties"; try-with-resources closes the
    // stream once decoding ends.
    try (InputStream is = classLoader.getResourceAsStream(uniqueJarName + ".properties")) {
      if (is == null) {
        // A missing resource becomes a RESCoreException instead of a null stream reaching the
        // decoder.
        throw new RESCoreException("the archive could not be loaded since the properties file could not be found: " + uniqueJarName + ".properties");
      }
      ruleProjectProperties = RuleArchivePropertiesCoder.decodeProperties(is);
    } catch (IOException | ArrayIndexOutOfBoundsException | ParsingFailedException e) {
      // Decoding failures, including ArrayIndexOutOfBoundsException from the decoder, are rethrown
      // as unchecked RESCoreException, so the constructor declares no checked exceptions.
      throw new RESCoreException(e);
    }
    this.classLoader = classLoader;
    this.uniqueJarName = uniqueJarName;
  }

  @Override
  public ProjectInformation getProjectInformation(String sessionId) {
    CoreLoggingHandler.getInstance().debug("2000", new Object[]{sessionId});
    // Built only on the first call, so the "2001" debug entry appears once per instance.
    if (info == null) {
      info = new ProjectInformation(ruleProjectProperties.getProjectName(), ruleProjectProperties.getProjectVersion());
      info.setUniqueJarName(uniqueJarName);
      CoreLoggingHandler.getInstance().debug("2001", new Object[]{sessionId});
    }
    return info;
  }

  @Override
  public Set<RulesLicenseInfo.RulesFeature> getUsedRulesFeatures(String sessionId) {
    CoreLoggingHandler.getInstance().debug("2009", new Object[]{sessionId});
    return ruleProjectProperties.getUsedRulesFeatures();
  }

  @Override
  public List<RuleSetProperties> getRuleSets(String sessionId) {
    CoreLoggingHandler.getInstance().debug("2002", new Object[]{sessionId});
    return ruleProjectProperties.getRuleSetPropertiesList();
  }

  @Override
  public List<String> getJessMLFileNames(String sessionId) {
    CoreLoggingHandler.getInstance().debug("2004", new Object[]{sessionId});
    // Concatenates each rule set's JessML file names in list order. Names shared by several rule
    // sets appear once per set.
    if (jessMLFileNames == null) {
      jessMLFileNames = new ArrayList<>();
      List<RuleSetProperties> ruleSets = getRuleSets(sessionId);
      for (RuleSetProperties ruleSetInformation : ruleSets) {
        jessMLFileNames.addAll(ruleSetInformation.getJessMLFileNames());
      }
      CoreLoggingHandler.getInstance().debug("2005", new Object[]{sessionId});
    }
    // Returns the cached list itself, so a change made by one caller is seen by every later
    // caller.
    return jessMLFileNames;
  }

  @NoLogTesting
  @Override
  public URLClassLoader getClassLoader() {
    return classLoader;
  }

  @Override
  public RuleSetProperties getRuleSetByName(String sessionId, String name) throws RuleSetDoesNotExistException {
    CoreLoggingHandler.getInstance().debug("2006", new Object[]{sessionId, name});
    // The map is filled on the first lookup. When two rule sets share a name, the later one in the
    // list replaces the earlier, because put overwrites.
    if (ruleSetByName == null) {
      ruleSetByName = new HashMap<>();
      List<RuleSetProperties> ruleSets = getRuleSets(sessionId);
      for (RuleSetProperties ruleSetProperties : ruleSets) {
        ruleSetByName.put(ruleSetProperties.getRuleSetName(), ruleSetProperties);
      }
    }
    final RuleSetProperties result = ruleSetByName.get(name);
    if (result != null) {
      CoreLoggingHandler.getInstance().debug("2007", new Object[]{sessionId});
      return result;
    }
    // An unknown name is reported as a checked exception, never as a null result.
    throw new RuleSetDoesNotExistException(name);
  }

  @Override
  @NoLogTesting
  public void close(String sessionId) {
    try {
      classLoader.close();
      CoreLoggingHandler.getInstance().debug("2008", new Object[]{sessionId});
    } catch (Exception e) {
      CoreLoggingHandler.getInstance().debug("9900", new Object[]{sessionId, e});
    }
  }
  
  @Override
  @NoLogTesting
  public String getUniqueJarName() {
    return this.uniqueJarName;
  }
}
