package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.exception.MissingRuleArchiveFileException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles deploying/undeploying rule archive files
 */
class RuleArchiveHandler {

	 /**
	  * Open loaders keyed by absolute jar path, shared by all handler instances; there is at most
	  * one per path.
	  */
	 private static Map<String, URLClassLoader> classloaders = new HashMap<String, URLClassLoader>();

	/**
	 * Load a rule project from an archive
	 *
	 * @param sessionId The current session identifier.
	 * @param uniqueJarName file name
	 * @param ruleProjectFile the path to the archive
	 * @return RuleProjectManager instance
	 */
	public IRuleProjectManager loadProject(String sessionId, String uniqueJarName, String ruleProjectFile)
			throws IOException {

		CoreLoggingHandler.getInstance().debug("1102", new Object[]{sessionId, uniqueJarName, ruleProjectFile});

		IRuleProjectManager ruleProjectManager;

    	File file = new File(ruleProjectFile);
    	if (!file.exists()) {
            throw new MissingRuleArchiveFileException(ruleProjectFile);
        }
        String absolutePath = file.getAbsolutePath();
        // Example: "/opt/r/p.jar" becomes "file:/opt/r/p.jar", with an empty host.
        URL jarfile = new URL("file", "", absolutePath);

        // Close a classloader still open for the same archive before replacing it.
        if (classloaders.containsKey(absolutePath)) {
    	    closeClassLoaderForJarFile(absolutePath);
	    }

        // Throws if the parent classloader already provides rule entities from this jar; in that
        // case nothing is registered.
        URLClassLoader classLoader = new RuleArchiveClassLoader(getClass().getClassLoader(), jarfile);
        classloaders.put(absolutePath, classLoader);


		    // If the manager cannot be built, the new loader is closed and unregistered so no
		    // half-loaded entry remains, and the original exception is rethrown.
		    try {
                ruleProjectManager = new RuleProjectManager(uniqueJarName, classLoader);
            } catch (Exception e) {
                classLoader.close();
                classloaders.remove(absolutePath);
                throw e;
            }


		CoreLoggingHandler.getInstance().debug("1103", new Object[]{sessionId, uniqueJarName, absolutePath});

		return ruleProjectManager;
	}

    /**
     * The entry is removed before close, so it is gone even if close throws. Returns the closed
     * loader, or null if no loader was registered for the path.
     */
    public static URLClassLoader closeClassLoaderForJarFile(String absolutePath) throws IOException {
        URLClassLoader removed = classloaders.remove(absolutePath);
        if (removed != null) {
            removed.close();
            return removed;
        } else {
            return null;
        }
    }


	/**
	 * Store a rule file in a local folder
	 * @param fileContent the content of the file to be stored
	 * @param fileNameAndPath the name of the file
	 * @param sessionId The current session identifier.
	 */
	public static void storeFile(String sessionId, byte[] fileContent, String fileNameAndPath) throws IOException {

        CoreLoggingHandler.getInstance().debug("1002", new Object[]{sessionId, fileNameAndPath});

        // FileOutputStream creates the file or truncates an existing one.
        try (OutputStream fos = new FileOutputStream(fileNameAndPath)) {
			fos.write(fileContent);
		}

        CoreLoggingHandler.getInstance().debug("1003", new Object[]{sessionId, fileNameAndPath});

	}
}
