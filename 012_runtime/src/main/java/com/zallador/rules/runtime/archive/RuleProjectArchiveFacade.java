/*
 * Stores each rule project as "<basePath>/<uniqueJarName>.jar", with an optional ACDL file beside
 * it ending in ".acdl", and loads jars into IRuleProjectManager instances through
 * RuleArchiveHandler. Every store, retrieve and unstore call builds its path with
 * getFileNameAndPath, which rejects names that resolve outside basePath. Storing replaces an
 * existing file by deleting it first. Unstoring removes the ACDL file before the jar.
 * getAllStoredProjects scans basePath for jars, loads each one, collects its ProjectInformation
 * and closes the manager again. The list of deployed projects is saved and read through
 * RESStatePersistenceHandler, keyed by the same basePath.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.ProjectInformation;
import com.zallador.rules.runtime.exception.AcdlFileAlreadyStoredException;
import com.zallador.rules.runtime.exception.RESBusinessException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.exception.RuleArchiveAlreadyStoredException;
import com.zallador.rules.runtime.exception.RuleProjectArchiveCannotBeDeletedException;
import com.zallador.rules.runtime.exception.RuleProjectDoesNotExistException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Handles the storage of Rule project archives and their ACDL files. Specific information can be retrieved
 * from the archive.
 * 
 */
public class RuleProjectArchiveFacade
{
  /**
   * Suffix added to uniqueJarName for archive paths; getAllStoredProjects also uses it to filter
   * the directory listing and to cut the name back out of a file name.
   */
  protected static final String JAR_EXTENSION = ".jar";
  protected static final String ACDL_EXTENSION = ".acdl";

  /**
   * Subfolder where the persistence is stored.
   */
  static final String DEPLOYED_PROJECTS_SUBFOLDER = "/deployedProjects";

  /**
   * File in which all persisted deployed projects are listed.
   */
  public static final String DEPLOYED_PROJECTS_PERSISTENT_FILE = DEPLOYED_PROJECTS_SUBFOLDER.concat("/deployedProjects.txt");

  /**
   * The path for the storage of Rule projects.
   */
  private final String basePath;

  /**
   * Default constructor.
   */
  RuleProjectArchiveFacade()
  {
    // With an empty basePath, built paths start with the separator ("" + "/" + "p1" + ".jar" gives
    // "/p1.jar"), so they resolve from the filesystem root.
    basePath = "";
  }

  /**
   * Creates a facade storing its archives below the given path.
   * 
   * @param basePath the archive path
   */
  public RuleProjectArchiveFacade (String basePath)
  {
    // Used verbatim as the prefix of every built path and as the directory that mkdirs creates on
    // the first store.
    this.basePath = basePath;
  }

  @NoLogTesting
  public String getBasePath()
  {
    return basePath;
  }

  /**
   * To load an archive given its name.
   * 
   * @param uniqueJarName the uniqueJarName
   * @return an archive
   */
  public IRuleProjectManager loadArchive(String sessionId, String uniqueJarName)
  {
    // Loads the jar at the checked path; an IOException becomes an unchecked RESCoreException
    // whose message carries only the jar name.
    CoreLoggingHandler.getInstance().debug("1403", sessionId, uniqueJarName);
    try
    {
      RuleArchiveHandler ruleArchiveHandler = new RuleArchiveHandler();
      String fileNameAndPath = getFileNameAndPathForJarFile(basePath, uniqueJarName);
      IRuleProjectManager ruleProjectManager = ruleArchiveHandler.loadProject(sessionId, uniqueJarName, fileNameAndPath);
      CoreLoggingHandler.getInstance().debug("1404", sessionId);
      return ruleProjectManager;
    }
    catch (IOException e)
    {
      throw new RESCoreException(String.format("Could not load archive with name [%s]", uniqueJarName));
    }
  }

  /**
   * Persist a set of deployed projects by selecting a folder and a persistent file.
   */
  @NoLogTesting
  public void persistDeployedProjects(String sessionId, Set<ProjectInformation> deployedProjects)
  {
    // Writes the whole set in one call under the same basePath that the archive files use.
    RESStatePersistenceHandler.saveDeployedProjectsToFile(sessionId, basePath, deployedProjects);
  }

  @NoLogTesting
  public Set<String> getPersistedUniqueJarNames(String sessionId)
  {
    // Returns only the unique jar names that were persisted, not full ProjectInformation objects.
    return RESStatePersistenceHandler.loadDeployedProjectsFromFile(sessionId, basePath);
  }

  public void storeArchive(String sessionId, byte[] jarFileContent, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException
  {
    try
    {
      CoreLoggingHandler.getInstance().debug("1503", sessionId, projectInformation, uniqueJarName);
      // An invalid name fails here with RESCoreException before any directory is created or any
      // file is touched.
      String fileNameAndPath = getFileNameAndPathForJarFile(basePath, uniqueJarName);
      storeFile(sessionId, jarFileContent, uniqueJarName, fileNameAndPath);

      CoreLoggingHandler.getInstance().debug("1504", sessionId);
    }
    catch (IOException e)
    {
      throw new RESCoreException("Could not store archive with uniqueJarName: " + uniqueJarName, e);
    }
  }

  public byte[] retrieveArchive(String sessionId, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException
  {
    try
    {
      CoreLoggingHandler.getInstance().debug("1513", sessionId, projectInformation, uniqueJarName);
      String fileNameAndPath = getFileNameAndPathForJarFile(basePath, uniqueJarName);
      byte[] fileContent = retrieveFile(sessionId, uniqueJarName, fileNameAndPath);
      CoreLoggingHandler.getInstance().debug("1514", sessionId);
      return fileContent;
    }
    catch (IOException e)
    {
      throw new RESCoreException("Could not retrieve archive with uniqueJarName: " + uniqueJarName, e);
    }
  }

  /**
   * Uses the same overwrite logic as storeArchive, but targets the ".acdl" path for the same
   * unique name.
   */
  public void storeAcdlFile(String sessionId, byte[] acdlFileContent, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException
  {
    try
    {
      CoreLoggingHandler.getInstance().debug("2511", sessionId, projectInformation, uniqueJarName);
      String fileNameAndPath = getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
      storeFile(sessionId, acdlFileContent, uniqueJarName, fileNameAndPath);

      CoreLoggingHandler.getInstance().debug("2512", sessionId);
    }
    catch (RuleArchiveAlreadyStoredException e)
    {
      throw new AcdlFileAlreadyStoredException(uniqueJarName);
    }
    catch (IOException e)
    {
      throw new RESCoreException("Could not store acdl file with uniqueJarName: " + uniqueJarName, e);
    }
  }

  public byte[] retrieveAcdlFile(String sessionId, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException
  {
    try
    {
      CoreLoggingHandler.getInstance().debug("2521", sessionId, projectInformation, uniqueJarName);
      String fileNameAndPath = getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
      byte[] acdlFileContent = retrieveFile(sessionId, uniqueJarName, fileNameAndPath);
      CoreLoggingHandler.getInstance().debug("2522", sessionId);
      return acdlFileContent;
    }
    catch (IOException e)
    {
      throw new RESCoreException("Could not retrive acdl file with uniqueJarName: " + uniqueJarName, e);
    }
  }

  @NoLogTesting
  private void storeFile(String sessionId, byte[] fileContent, String uniqueJarName, String fileNameAndPath) throws RuleArchiveAlreadyStoredException, IOException
  {
    // Creates basePath, including missing parents, on the first store; a false result from mkdirs
    // aborts with RESCoreException.
    File baseDirectory = new File(basePath + File.separator);
    if (!baseDirectory.isDirectory())
    {
      boolean directoryCreated = baseDirectory.mkdirs();
      if(!directoryCreated){
        throw new RESCoreException("Could not create archive basePath: " + basePath);
      }
    }
    
    
    // Only an existing regular file is deleted so that new content replaces it; a directory with
    // the same name is left alone and the write is still attempted.
    File file = new File(fileNameAndPath);
    if ((file.exists()) && (file.isFile()))
    {
      boolean fileDeleted = file.delete();
      if(!fileDeleted){
        throw new RuleArchiveAlreadyStoredException(uniqueJarName);
      }
    }

    RuleArchiveHandler ruleArchiveHandler = new RuleArchiveHandler();
    // The actual write of the bytes is done by RuleArchiveHandler at the already checked path.
    ruleArchiveHandler.storeFile(sessionId, fileContent, fileNameAndPath);
  }

  @NoLogTesting
  private static byte[] retrieveFile(String sessionId, String uniqueJarName, String fileNameAndPath) throws IOException
  {
    File file = new File(fileNameAndPath);
    // commons-io throws an IOException when the file is missing or is a directory, and callers
    // wrap it in RESCoreException.
    return FileUtils.readFileToByteArray(file);
  }

  @NoLogTesting
  private static String getFileNameAndPathForAcdlFile(String basePath, String uniqueJarName)
  {
    return getFileNameAndPath(basePath, uniqueJarName, ACDL_EXTENSION);
  }

  @NoLogTesting
  private static String getFileNameAndPathForJarFile(String basePath, String uniqueJarName)
  {
    return getFileNameAndPath(basePath, uniqueJarName, JAR_EXTENSION);
  }

  @NoLogTesting
  private static String getFileNameAndPath(String basePath, String uniqueJarName, String extension)
  {
    // Example: basePath "/data/res" and name "p1" give "/data/res/p1.jar", which passes; name
    // "../x" gives "/data/res/../x.jar", which normalizes to "/data/x.jar" and is rejected.
    String fileNameAndPath = basePath + File.separator + uniqueJarName + extension;
    Path baseDirectory = new File(basePath + File.separator).toPath().toAbsolutePath().normalize();
    Path filePath = new File(fileNameAndPath).toPath().toAbsolutePath().normalize();
    // Path.startsWith compares whole name elements, so "/data/resX/p1.jar" does not count as
    // inside "/data/res"; a path equal to the base directory itself is rejected as well.
    if (!filePath.startsWith(baseDirectory) || filePath.equals(baseDirectory))
    {
      throw new RESCoreException("Invalid uniqueJarName: " + uniqueJarName);
    }
    // Callers get the string as concatenated, not the normalized path that was checked.
    return fileNameAndPath;
  }

  /**
   * @see RuleProjectArchiveFacade#unstoreArchive(String, ProjectInformation, boolean)
   */
  public void unstoreArchive(String sessionId, ProjectInformation projectInformation) throws RESBusinessException
  {
    // This overload always removes the ACDL file together with the jar.
    unstoreArchive(sessionId, projectInformation, true);
  }

  /**
   * @param sessionId the id of the current session
   * @param projectInformation the project whose archive is removed
   * @param deleteAcdlFile a flag to configure the deletion of the ACDL file. It is true by default.
   * @throws RESBusinessException if the archive does not exist or cannot be deleted
   */
  public void unstoreArchive(String sessionId, ProjectInformation projectInformation, boolean deleteAcdlFile) throws RESBusinessException
  {
    CoreLoggingHandler.getInstance().debug("1302", sessionId, projectInformation);
    String uniqueJarName = projectInformation.getUniqueJarName();
    
    // A missing or undeletable ACDL file is only logged and never stops the jar removal; it is
    // handled before the jar check, so it can be gone even when the jar then turns out to be
    // missing.
    if(deleteAcdlFile)
    {
      String acdlFileNameAndPath = getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
      File acdlFile = new File(acdlFileNameAndPath);
  
      if (!acdlFile.exists())
      {
        CoreLoggingHandler.getInstance().debug("1304", sessionId, projectInformation);
      }
      else if (!acdlFile.delete())
      {
        CoreLoggingHandler.getInstance().debug("1305", sessionId, projectInformation);
      }
    }
   
    
    String fileNameAndPath = getFileNameAndPathForJarFile(basePath, uniqueJarName);
    File file = new File(fileNameAndPath);

    // A missing jar and a failed delete throw different exceptions, so callers can tell "not
    // stored" apart from "stored but locked".
    if (!file.exists())
    {
      throw new RuleProjectDoesNotExistException(projectInformation.toString());
    }
    else if (!file.delete())
    {
      throw new RuleProjectArchiveCannotBeDeletedException(projectInformation.toString());
    }

    CoreLoggingHandler.getInstance().debug("1303", sessionId);
  }

  /**
   * @return all the projects found on the local file system
   */
  public Set<ProjectInformation> getAllStoredProjects(String sessionId)
  {
    CoreLoggingHandler.getInstance().debug("0420", sessionId);
    Set<ProjectInformation> result = new HashSet<ProjectInformation>();
    RuleArchiveHandler archiveHandler = new RuleArchiveHandler();

    // If basePath does not exist, the method logs and returns an empty set.
    File basePathDir = new File(basePath);
    if (basePathDir.exists())
    {
      String[] allArchives = basePathDir.list(new FilenameFilter()
      {
        @Override
        public boolean accept(File dir, String name)
        {
          // Only the suffix is checked, so a directory whose name ends in ".jar" is also handed to
          // loadProject.
          return name.endsWith(JAR_EXTENSION);
        }
      });

      CoreLoggingHandler.getInstance().debug("0421", sessionId, Arrays.toString(allArchives));

      // File.list returns null on an I/O error, and that case is treated like an empty directory.
      for (String fileName : (allArchives != null ? allArchives : new String[0]))
      {
        IRuleProjectManager ruleProjectManager = null;
        // The name is cut at the last ".jar" in the file name, so "p1.jar" gives "p1".
        String uniqueJarName = fileName.substring(0, fileName.lastIndexOf(JAR_EXTENSION));
        try
        {
          // The path is joined with "/" straight from the listed file name rather than through
          // getFileNameAndPath.
          String filePath = basePath.concat("/").concat(fileName);
          ruleProjectManager = archiveHandler.loadProject(sessionId, uniqueJarName, filePath);
          // A failure while loading or reading one archive is logged and that archive is skipped,
          // so one broken jar does not stop the scan.
          result.add(ruleProjectManager.getProjectInformation(sessionId));
        }
        catch (IOException e)
        {
          CoreLoggingHandler.getInstance().error("9902", e, sessionId, uniqueJarName);
        }
        catch (RESCoreException e)
        {
          CoreLoggingHandler.getInstance().error("9902", e, sessionId, uniqueJarName);
        }
        catch (Exception e)
        {
          CoreLoggingHandler.getInstance().error("9908", e, sessionId, uniqueJarName);
        }
        finally
        {
          // ruleProjectManager stays null when loadProject throws; otherwise it is closed even if
          // reading its information failed.
          if (ruleProjectManager != null)
          {
            ruleProjectManager.close(sessionId);
          }
        }
      }
    }
    CoreLoggingHandler.getInstance().debug("0422", sessionId, result);
    return result;
  }
}
