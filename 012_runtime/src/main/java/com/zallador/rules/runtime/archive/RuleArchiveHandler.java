/*
 * Turns a stored rule archive file into a ready IRuleProjectManager and writes uploaded archive
 * bytes to disk. loadProject checks that the file exists and builds a file URL from its absolute
 * path. It then creates a RuleArchiveClassLoader through GetClassLoaderAction and wraps it in a
 * RuleProjectManager, which is initialised for the session before being returned.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.IRuleProjectManager;
import com.zallador.rules.runtime.exception.MissingRuleArchiveFileException;
import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.runtime.utils.log.CoreLoggingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.PrivilegedAction;

class RuleArchiveHandler {
	private static class GetClassLoaderAction implements PrivilegedAction<RuleArchiveClassLoader> {
		private final URL jarfile;
		private final ClassLoader classLoader;

		public GetClassLoaderAction(final ClassLoader loader, final URL jarfile) {
			this.classLoader = loader;
			this.jarfile = jarfile;
		}

		@Override
		public RuleArchiveClassLoader run() {
			try {
				// An IOException while reading the jar becomes null, which loadProject turns into
				// a RESCoreException naming the path.
				return new RuleArchiveClassLoader(classLoader, jarfile);
			} catch (IOException e) {
				return null;
			}
		}
	}

    public IRuleProjectManager loadProject(final String sessionId, final String uniqueJarName, final String ruleProjectFile) throws IOException {

        CoreLoggingHandler.getInstance().debug("1102", sessionId, uniqueJarName, ruleProjectFile); //$NON-NLS-1$

        final File file = new File(ruleProjectFile);
        if (!file.exists()) {
            throw new MissingRuleArchiveFileException(ruleProjectFile);
        }

        final String absolutePath = file.getAbsolutePath();
        final URL jarfile = new URL("file", "", absolutePath); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // The parent loader is the one that loaded this class, and the action's run method is
        // called directly on the current thread.
        GetClassLoaderAction action = new GetClassLoaderAction(this.getClass().getClassLoader(), jarfile);
        RuleArchiveClassLoader classLoader = action.run();
        if(classLoader==null) {
        	throw new RESCoreException("Couldn't instantiate the RuleArchiveClassLoader. Check whether the file [" + absolutePath +"] is accessible.");
        }

        IRuleProjectManager ruleProjectManager = new RuleProjectManager( uniqueJarName, classLoader);
        // init is called here, so callers receive a manager already set up for sessionId.
        ruleProjectManager.init(sessionId);

        CoreLoggingHandler.getInstance().debug("1103", sessionId, uniqueJarName, absolutePath); //$NON-NLS-1$

        return ruleProjectManager;
    }

    public void storeFile(final String sessionId, final byte[] fileContent, final String fileNameAndPath) throws IOException {
    	CoreLoggingHandler.getInstance().debug("1002", sessionId, fileNameAndPath); //$NON-NLS-1$
        // FileOutputStream replaces any existing file at that path, and the 1003 debug line is
        // logged only after write returns without an exception.
        try (final OutputStream fos = new FileOutputStream(fileNameAndPath)) {
            fos.write(fileContent);
            CoreLoggingHandler.getInstance().debug("1003", sessionId, fileNameAndPath); //$NON-NLS-1$
        }
    }

}
