/*
 * Reads "<uniqueJarName>.properties" from the archive class loader at construction and answers
 * every project query from the decoded RuleProjectProperties. Project information, the flat JessML
 * file list and a name-to-rule-set map are built on first request and reused afterwards. init
 * registers one EDAEventHandler with the RESFacade event receiver for each event type the project
 * declares, and close removes those registrations and closes the handler, so close is meant to
 * follow init. The no-argument constructor leaves every field null.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.export.res.properties.EventTypeProperties;
import com.zallador.rules.export.res.properties.RuleArchivePropertiesCoder;
import com.zallador.rules.export.res.properties.RuleProjectProperties;
import com.zallador.rules.export.res.properties.RuleSetProperties;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.eda.EDAEventHandler;
import com.zallador.rules.runtime.eda.IEDAObservable;
import com.zallador.rules.runtime.exception.EventTypeIsNotSupportedException;
import com.zallador.rules.runtime.exception.InvalidRESLicenseException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.exception.RuleSetDoesNotExistException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for loading and handling archives.
 * 
 */
public class RuleProjectManager implements IRuleProjectManager
{
  // those 2 attributes are intialized at construction time
  private RuleArchiveClassLoader classLoader;
  /**
   * Used to find the properties resource and copied into ProjectInformation.
   */
  private String uniqueJarName;
  // info, jessMLFileNames, ruleSetByName and eventHandler are initialized on first use
  private ProjectInformation info = null;
  /**
   * Built on the first getJessMLFileNames call and then returned as the same list each time.
   */
  private List<String> jessMLFileNames = null;
  /**
   * Built on the first getRuleSetByName call.
   */
  private Map<String, RuleSetProperties> ruleSetByName = null;
  /**
   * Created on the first registration that has at least one event type; it stays null when the
   * project declares no event types.
   */
  private EDAEventHandler eventHandler;
  private RuleProjectProperties ruleProjectProperties;

  public RuleProjectManager()
  {
  }

  public RuleProjectManager(String uniqueJarName, RuleArchiveClassLoader classLoader) throws IOException
  {
    // For "p1" the resource is "p1.properties"; try-with-resources closes the stream even when
    // decoding fails.
    try (InputStream is = classLoader.getResourceAsStream(uniqueJarName + ".properties"))
    {
      if (is == null)
      {
        throw new RESCoreException("the archive could not be loaded since the properties file could not be found: " + uniqueJarName + ".properties");
      }
      RuleArchivePropertiesCoder coder = new RuleArchivePropertiesCoder();
      ruleProjectProperties = coder.decodeProperties(is);
    }
    // Fields are assigned only after decoding succeeds, so a failed constructor never leaves a
    // half-set object to callers.
    this.classLoader = classLoader;
    this.uniqueJarName = uniqueJarName;
  }

  @Override
  @NoLogTesting
  public void init(String sessionId)
  {
    // The keys of the event type map are the event type names; an empty map registers nothing.
    registerEDAEventListener(sessionId, ruleProjectProperties.getEventTypeNameToPropertiesMap().keySet());
  }

  /**
   * Returns the project name and version
   * 
   * @return the project name and version
   */
  @Override
  public ProjectInformation getProjectInformation(String sessionId)
  {
    CoreLoggingHandler.getInstance().debug("2000", sessionId);
    if (info == null)
    {
      // Built once; later calls return the same instance, so every caller shares it.
      info = new ProjectInformation(ruleProjectProperties.getProjectName(), ruleProjectProperties.getProjectVersion());
      info.setUniqueJarName(uniqueJarName);
      CoreLoggingHandler.getInstance().debug("2001", sessionId);
    }
    return info;
  }

  
  @Override
	public Set<RulesLicenseInfo.RulesFeature> getUsedRulesFeatures(String sessionId) 
	{
		CoreLoggingHandler.getInstance().debug("2009", sessionId);
		return ruleProjectProperties.getUsedRulesFeatures();
	}
  
  @Override
  public List<RuleSetProperties> getRuleSets(String sessionId)
  {
    CoreLoggingHandler.getInstance().debug("2002", sessionId);
    return ruleProjectProperties.getRuleSetPropertiesList();
  }

  /**
   * Returns the JessML file names of all rule sets
   * 
   * @return the JessML file names of all rule sets
   */
  @Override
  public List<String> getJessMLFileNames(String sessionId)
  {
    CoreLoggingHandler.getInstance().debug("2004", sessionId);
    // Concatenates the JessML names of all rule sets in list order and keeps duplicates.
    if (jessMLFileNames == null)
    {
      jessMLFileNames = new ArrayList<String>();
      List<RuleSetProperties> ruleSets = getRuleSets(sessionId);
      for (RuleSetProperties ruleSetInformation : ruleSets)
      {
        jessMLFileNames.addAll(ruleSetInformation.getJessMLFileNames());
      }
      CoreLoggingHandler.getInstance().debug("2005", sessionId);
    }
    return jessMLFileNames;
  }

  @Override
  @NoLogTesting
  public ClassLoader getClassLoader()
  {
    return classLoader;
  }

  @Override
  public RuleSetProperties getRuleSetByName(String sessionId, String name) throws RuleSetDoesNotExistException
  {
    CoreLoggingHandler.getInstance().debug("2006", sessionId, name);
    if (ruleSetByName == null)
    {
      // If two rule sets share a name, the later one in the list replaces the earlier one in the
      // map.
      ruleSetByName = new HashMap<String, RuleSetProperties>();
      List<RuleSetProperties> ruleSets = getRuleSets(sessionId);
      for (RuleSetProperties ruleSetProperties : ruleSets)
      {
        ruleSetByName.put(ruleSetProperties.getRuleSetName(), ruleSetProperties);
      }
    }
    RuleSetProperties result = ruleSetByName.get(name);
    if (result != null)
    {
      CoreLoggingHandler.getInstance().debug("2007", sessionId);
      return result;
    }
    else
    {
      throw new RuleSetDoesNotExistException(name);
    }
  }

  @Override
  @NoLogTesting
  public void close(String sessionId)
  {
    // If init never registered anything, eventHandler is null and this call does nothing beyond
    // logging.
    unregisterEDAEventListener(sessionId, ruleProjectProperties.getEventTypeNameToPropertiesMap().keySet());
    try
    {
      CoreLoggingHandler.getInstance().debug("2008", sessionId);
    }
    catch (Exception e)
    {
      CoreLoggingHandler.getInstance().debug("9900", sessionId, e);
    }
  }

  @Override
  @NoLogTesting
  public String getUniqueJarName()
  {
    return uniqueJarName;
  }

  @Override
  public EventTypeProperties getEventPropertiesByName(String sessionId, String eventTypeName) throws EventTypeIsNotSupportedException
  {
    CoreLoggingHandler.getInstance().debug("2700", sessionId, eventTypeName);

    // Lookup is by exact event type name; an unknown name raises an exception that names the
    // project.
    EventTypeProperties result = ruleProjectProperties.getEventTypeNameToPropertiesMap().get(eventTypeName);
    if (result != null)
    {
      CoreLoggingHandler.getInstance().debug("2701", sessionId);
      return result;
    }
    else
    {
      throw new EventTypeIsNotSupportedException(getProjectInformation(sessionId).getProjectName(), eventTypeName);
    }
  }

  void registerEDAEventListener(String sessionId, Set<String> projectSupportedEventTypeNames)
  {
    CoreLoggingHandler.getInstance().debug("3000", sessionId);
    // A null or empty set returns at once without creating a handler.
    if (projectSupportedEventTypeNames != null && projectSupportedEventTypeNames.size() > 0)
    {
      if (this.eventHandler == null)
      {
        this.eventHandler = new EDAEventHandler(sessionId, this);
        CoreLoggingHandler.getInstance().debug("3001", sessionId);
      }
      try
      {
      	// An InvalidRESLicenseException here is only logged; no further types are registered, and
      	// the already created handler remains.
      	IEDAObservable edaEventReceiver = RESFacade.getInstance().getEDAEventReceiver();
        for (String eventTypeName : projectSupportedEventTypeNames)
        {
          edaEventReceiver.addEventListener(eventTypeName, eventHandler, sessionId);
          CoreLoggingHandler.getInstance().debug("3002", sessionId, eventTypeName);
        }
      }
      catch (InvalidRESLicenseException e)
      {
        CoreLoggingHandler.getInstance().debug("9911", sessionId, e.getLocalizedMessage());
      }
    }
  }

  void unregisterEDAEventListener(String sessionId, Set<String> projectSupportedEventTypeNames)
  {
    CoreLoggingHandler.getInstance().debug("2900", sessionId);
    // Unregistering needs a handler that an earlier registration created.
    if (projectSupportedEventTypeNames != null && projectSupportedEventTypeNames.size() > 0 && this.eventHandler != null)
    {
      try
      {
        IEDAObservable edaEventReceiver = RESFacade.getInstance().getEDAEventReceiver();
        for (String eventTypeName : projectSupportedEventTypeNames)
        {
          edaEventReceiver.removeEventListener(eventTypeName, eventHandler, sessionId);
          CoreLoggingHandler.getInstance().debug("2901", sessionId, eventTypeName);
        }
      }
      catch (InvalidRESLicenseException e)
      {
        CoreLoggingHandler.getInstance().debug("9911", sessionId, e.getLocalizedMessage());
      }
      finally
      {
        // The handler is closed whether or not the listener removal succeeded.
        eventHandler.close();
      }
    }
  }
}
