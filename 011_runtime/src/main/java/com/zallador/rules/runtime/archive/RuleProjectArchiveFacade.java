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
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * Responsible for the storage and retrieval of archive files.
 */
public class RuleProjectArchiveFacade {

    protected static final String JAR_EXTENSION = ".jar";
    protected static final String ACDL_EXTENSION = ".acdl";


    static final String DEPLOYED_PROJECTS_SUBFOLDER = "/deployedProjects";

    /**
     * Resolves to "/deployedProjects/deployedProjects.txt" and is appended to basePath as it
     * stands, so the store lies inside the subfolder.
     */
    public static final String DEPLOYED_PROJECTS_PERSISTENT_FILE = DEPLOYED_PROJECTS_SUBFOLDER.concat("/deployedProjects.txt");

    private final String basePath;

    /**
     * With an empty basePath, archive paths start with File.separator and so resolve from the root
     * of the file system.
     */
    RuleProjectArchiveFacade() {
        basePath = "";
    }

    public RuleProjectArchiveFacade(String basePath) {
        this.basePath = basePath;
    }

    @NoLogTesting
   public String getBasePath() {
        return basePath;
    }

    /**
     * Loads a rule archive file. The archive file must exist.
     *
     * @param sessionId The current session identifier.
     * @param uniqueJarName the file name
     * @return RuleProjectManager instance
     */
    public IRuleProjectManager loadArchive(String sessionId, String uniqueJarName) {

        CoreLoggingHandler.getInstance().debug("1403", new Object[]{sessionId, uniqueJarName});

        IRuleProjectManager ruleProjectManager;
        try {
            RuleArchiveHandler ruleArchiveHandler = new RuleArchiveHandler();
            // The name is checked against basePath before any file is touched, so an invalid name
            // fails with RESCoreException.
            String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForJarFile(basePath, uniqueJarName);
            ruleProjectManager = ruleArchiveHandler.loadProject(sessionId, uniqueJarName, fileNameAndPath);
        } catch (IOException e) {
            throw new RESCoreException(String.format("Could not load archive with name [%s]", uniqueJarName));
        }

        CoreLoggingHandler.getInstance().debug("1404", new Object[]{sessionId});

        return ruleProjectManager;
    }

    /**
     * Persist the current state of deployed projects.
     * @param sessionId The current session identifier.
     * @param deployedProjects The current project set to be persisted. If the set is empty,
     *    this operation will result in clearing the state persistence.
     */
    @NoLogTesting
    public void persistDeployedProjects(final String sessionId, final Set<ProjectInformation> deployedProjects) {
        // Overwrites the whole store with the given set.
        RESStatePersistenceHandler.saveDeployedProjectsToFile(sessionId, basePath, deployedProjects);
    }

    /**
     * Retrieve the information about the persisted project state.
     *
     * @param sessionId The current session identifier.
     * @return set of previously persisted project uniqueJarNames.
     */
    @NoLogTesting
    public Set<String> getPersistedUniqueJarNames(final String sessionId) {
        return RESStatePersistenceHandler.loadDeployedProjectsFromFile(sessionId, basePath);
    }

    /**
     * Store a rule jar file in the local filesystem
     *
     * @param sessionId The current session identifier.
     * @param jarFileContent the content of the jar file to be stored
     * @param projectInformation The name and version of the project which is to be stored.
     *    Only used for logging.
     * @param uniqueJarName the file name
     * @throws RESBusinessException in case the existing archive file cannot be replaced.
     */
    public void storeArchive(String sessionId, byte[] jarFileContent, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException {

        try {

            CoreLoggingHandler.getInstance().debug("1503", new Object[]{sessionId, projectInformation, uniqueJarName});

            String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForJarFile(basePath, uniqueJarName);

            // Replaces an existing archive of the same name; see storeFile.
            storeFile(sessionId, jarFileContent, uniqueJarName, fileNameAndPath);

            CoreLoggingHandler.getInstance().debug("1504", new Object[]{sessionId});

        } catch (IOException e) {
            throw new RESCoreException("Could not store archive with uniqueJarName: " + uniqueJarName, e);
        }
    }

    /**
     * Retrieve a rule jar file from the local filesystem
     *
     * @param sessionId The current session identifier.
     * @param projectInformation The name and version of the project which is to be retrieved.
     *    Only used for logging.
     * @param uniqueJarName the file name
     * @return an array of the bytes of the stored project
     * @throws RESBusinessException declared for callers.
     */
    public byte[] retrieveArchive(String sessionId, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException {

        try {

            CoreLoggingHandler.getInstance().debug("1513", new Object[]{sessionId, projectInformation, uniqueJarName});

            String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForJarFile(basePath, uniqueJarName);
            byte[] fileContent = retrieveFile(sessionId, uniqueJarName, fileNameAndPath);

            CoreLoggingHandler.getInstance().debug("1514", new Object[]{sessionId});

            return fileContent;

        } catch (IOException e) {
            throw new RESCoreException("Could not retrieve archive with uniqueJarName: " + uniqueJarName, e);
        }
    }

    /**
     * Store an acdl file corresponding to a rule jar file in the local filesystem.
     *
     * @param sessionId The current session identifier.
     * @param acdlFileContent the content of the acdl file to be stored
     * @param projectInformation The name and version of the project which is to be stored.
     *    Only used for logging.
     * @param uniqueJarName the file name
     * @throws RESBusinessException in case the given acdl file is already stored.
     */
    public void storeAcdlFile(String sessionId, byte[] acdlFileContent, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException {
        try {
            CoreLoggingHandler.getInstance().debug("2511", new Object[]{sessionId, projectInformation, uniqueJarName});

            String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
            storeFile(sessionId, acdlFileContent, uniqueJarName, fileNameAndPath);

            CoreLoggingHandler.getInstance().debug("2512", new Object[]{sessionId});

        } catch (RuleArchiveAlreadyStoredException e) {
            throw new AcdlFileAlreadyStoredException(uniqueJarName);
        } catch (IOException e) {
            throw new RESCoreException("Could not store acdl file with uniqueJarName: " + uniqueJarName, e);
        }
    }


    /**
     * Retrieve an acdl file corresponding to a rule jar file from the local filesystem.
     *
     * @param sessionId The current session identifier.
     * @return an array of bytes of the stored acdl file
     * @param projectInformation The name and version of the project whose acdl is to be retrieved.
     *    Only used for logging.
     * @param uniqueJarName the file name
     * @throws RESBusinessException declared for callers.
     */
    public byte[] retrieveAcdlFile(String sessionId, ProjectInformation projectInformation, String uniqueJarName) throws RESBusinessException {

        try {

            CoreLoggingHandler.getInstance().debug("2521", new Object[]{sessionId, projectInformation, uniqueJarName});

            String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
            byte[] acdlFileContent = retrieveFile(sessionId, uniqueJarName, fileNameAndPath);

            CoreLoggingHandler.getInstance().debug("2522", new Object[]{sessionId});

            return acdlFileContent;

        }
        catch (IOException e) {
            throw new RESCoreException("Could not retrive acdl file with uniqueJarName: " + uniqueJarName, e);
        }
    }

    @NoLogTesting
    private void storeFile(
            String sessionId,
            byte[] fileContent,
            String uniqueJarName,
            String fileNameAndPath)
            throws RuleArchiveAlreadyStoredException, IOException {

        // basePath and any missing parents are created before the first write.
        File baseDirectory = new File(basePath + File.separator);
        if (!baseDirectory.isDirectory()) {
            boolean directoryCreated = baseDirectory.mkdirs();
            if (!directoryCreated) {
                // this should not normally happen.
                throw new RESCoreException("Could not create archive basePath: " + basePath);
            }
        }

        File file = new File(fileNameAndPath);
        // An existing file is replaced. Its registered classloader is closed first so the loader
        // no longer holds the jar when it is deleted; for acdl paths no loader is registered and
        // the call does nothing.
        if (file.exists() && file.isFile()) {
            RuleArchiveHandler.closeClassLoaderForJarFile(file.getAbsolutePath());
            boolean fileDeleted = file.delete();
            if (!fileDeleted) {
                // The caller sees an undeletable existing file as an archive that is already
                // stored.
                throw new RuleArchiveAlreadyStoredException(uniqueJarName);
            }
        }

        RuleArchiveHandler.storeFile(sessionId, fileContent, fileNameAndPath);
    }

    @NoLogTesting
    private static byte[] retrieveFile(
            String sessionId,
            String uniqueJarName,
            String fileNameAndPath)
            throws IOException {

        File file = new File(fileNameAndPath);
        // The whole file is read into memory; a missing or unreadable file raises IOException,
        // which callers wrap in RESCoreException.
        return FileUtils.readFileToByteArray(file);
    }

    @NoLogTesting
    private static String getFileNameAndPathForAcdlFile(String basePath, String uniqueJarName) {
        return getFileNameAndPath(basePath, uniqueJarName, ACDL_EXTENSION);
    }

    @NoLogTesting
    public static String getFileNameAndPathForJarFile(String basePath, String uniqueJarName) {
        return getFileNameAndPath(basePath, uniqueJarName, JAR_EXTENSION);
    }

    @NoLogTesting
    private static String getFileNameAndPath(String basePath, String uniqueJarName, String extension) {
        // Rejects names that leave basePath after normalization. Example: basePath "/r" with name
        // "../x" gives "/r/../x.jar", which normalizes to "/x.jar", outside "/r", so it is
        // refused; "a" gives "/r/a.jar" and passes.
        String fileNameAndPath = basePath + File.separator + uniqueJarName + extension;
        Path base = Paths.get(basePath + File.separator).toAbsolutePath().normalize();
        Path target = Paths.get(fileNameAndPath).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so "/r2/a.jar" does not count as inside
        // "/r". A target equal to the base directory is refused as well.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new RESCoreException(String.format("Invalid archive name [%s]", uniqueJarName));
        }
        return fileNameAndPath;
    }

    /**
     * Removes a rule archive file.
     *
     * @param sessionId The current session identifier.
     * @param projectInformation the project to remove
     * @throws RuleProjectArchiveCannotBeDeletedException when the file denoted by the archive name could not be deleted
     * @throws RuleProjectDoesNotExistException when the file denoted by the archive name does not exist
     * @throws RESBusinessException when the classloader of the archive cannot be closed
     */
    public void unstoreArchive(String sessionId, ProjectInformation projectInformation) throws RESBusinessException {
        unstoreArchive(sessionId, projectInformation, true);
    }

    /**
     * Removes a rule archive file.
     *
     * @param sessionId The current session identifier.
     * @param projectInformation the project to remove
     * @param deleteAcdlFile whether the acdl file should be deleted as well
     * @throws RuleProjectArchiveCannotBeDeletedException when the file denoted by the archive name could not be deleted
     * @throws RuleProjectDoesNotExistException when the file denoted by the archive name does not exist
     * @throws RESBusinessException when the classloader of the archive cannot be closed
     */
    public void unstoreArchive(String sessionId, ProjectInformation projectInformation, boolean deleteAcdlFile) throws RESBusinessException {

        CoreLoggingHandler.getInstance().debug("1302", new Object[]{sessionId, projectInformation});

        String uniqueJarName = projectInformation.getUniqueJarName();

        // Acdl removal is best effort: a missing or undeletable acdl file is only logged, and the
        // jar is still removed.
        if (deleteAcdlFile) {
            String acdlFileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForAcdlFile(basePath, uniqueJarName);
            File acdlFile = new File(acdlFileNameAndPath);
            if (!acdlFile.exists()) {
                CoreLoggingHandler.getInstance().debug("1304", new Object[]{sessionId, projectInformation});
            } else {

                boolean fileDeleted = acdlFile.delete();
                if (!fileDeleted) {
                    CoreLoggingHandler.getInstance().debug("1305", new Object[]{sessionId, projectInformation});
                }
            }

        }

        String fileNameAndPath = RuleProjectArchiveFacade.getFileNameAndPathForJarFile(basePath, uniqueJarName);

        File file = new File(fileNameAndPath);

        // The loader is closed before the existence check, so a registered loader is released even
        // when the jar file is already gone.
        try {
            RuleArchiveHandler.closeClassLoaderForJarFile(file.getAbsolutePath());
        } catch (IOException ioex) {
            throw new RESBusinessException(ioex);
        }

        if (!file.exists()) {
            throw new RuleProjectDoesNotExistException(projectInformation.toString());
        }

        // If possible, delete the file.
        boolean fileDeleted = file.delete();
        if (!fileDeleted) {
            throw new RuleProjectArchiveCannotBeDeletedException(projectInformation.toString());
        }

        CoreLoggingHandler.getInstance().debug("1303", new Object[]{sessionId});

    }

    /**
     * Loads all stored projects based on the information available of each jar archive.
     * @param sessionId the current session id
     * @return a set of all stored project information
     */
    public Set<ProjectInformation> getAllStoredProjects(String sessionId) {

        CoreLoggingHandler.getInstance().debug("0420", new Object[]{sessionId});

        Set<ProjectInformation> result = new HashSet<>();
        RuleArchiveHandler archiveHandler = new RuleArchiveHandler();

        File basePathDir = new File(basePath);
        if (basePathDir.exists()) {
            String[] allArchives = basePathDir.list(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Case-sensitive, so only names ending exactly in ".jar" are loaded.
                    return name.endsWith(JAR_EXTENSION);
                }
            });

            CoreLoggingHandler.getInstance().debug("0421", new Object[]{sessionId, Arrays.toString(allArchives)});

            for (String fileName : (allArchives != null ? allArchives : new String[0])) {

                IRuleProjectManager ruleProjectManager = null;
                // Keeps the name up to the last ".jar": "p1.jar" gives "p1", and "x.jar.jar"
                // gives "x.jar".
                String uniqueJarName = fileName.substring(0, fileName.lastIndexOf(JAR_EXTENSION));

                try {
                    String filePath = basePath.concat("/").concat(fileName);
                    // Each archive is loaded only to read its ProjectInformation. A failing
                    // archive is logged and skipped, so one bad jar does not stop the scan.
                    ruleProjectManager = archiveHandler.loadProject(sessionId, uniqueJarName, filePath);
                    result.add(ruleProjectManager.getProjectInformation(sessionId));

                } catch (IOException e) {
                    CoreLoggingHandler.getInstance().error("9902", e, new Object[]{sessionId, uniqueJarName});
                } catch (RESCoreException e) {
                    CoreLoggingHandler.getInstance().error("9902", e, new Object[]{sessionId, uniqueJarName});
                } catch (Exception e) {
                    CoreLoggingHandler.getInstance().error("9908", e, new Object[]{sessionId, uniqueJarName});
                } finally {

                    if (ruleProjectManager != null) {
                        // Releases the project's resources whether or not reading its information
                        // succeeded.
                        ruleProjectManager.close(sessionId);
                    }

                }
            }
        }

        CoreLoggingHandler.getInstance().debug("0422", new Object[]{sessionId, result});
        return result;
    }
}
