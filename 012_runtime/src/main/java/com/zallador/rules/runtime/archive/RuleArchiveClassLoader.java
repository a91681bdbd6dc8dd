/*
 * Loads classes and resources from one rule archive jar, which is read fully into memory when the
 * loader is built. A class lookup tries a per-name cache, then the given parent loader and the
 * system loader, and only then scans the in-memory jar, defining and caching what it finds.
 * Resource streams come from the jar bytes, cached per name, with the parent loader as fallback.
 * getResource hands out file: URLs whose stream handler calls back into getResourceAsStream.
 */
package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.IOUtils;

@NoLogTesting
@SuppressWarnings("nls")
public class RuleArchiveClassLoader extends URLClassLoader {

    // class constants
    private static final String URL_FILE_PROTOCOL = "file:"; //$NON-NLS-1$
    private static final String DOT = "."; //$NON-NLS-1$
    private static final String DOUBLE_BACKSLASH = "\\"; //$NON-NLS-1$
    private static final String SLASH = "/"; //$NON-NLS-1$

    /**
     * Both caches are keyed by the requested name and hold only hits, so a name that is not found
     * is searched for in the jar again on every request.
     */
    private final Hashtable<String, Class<?>> cachedClasses = new Hashtable<>();
    private final Hashtable<String, byte[]> cachedResources = new Hashtable<>();
    private RuleArchiveURLStreamHandler ruleArchiveURLStreamHandler = null;
    private final ClassLoader parentClassLoader;
    private final String jarFilePath;
    private final byte[] jarContents;

    /**
     * Constructor.
     *
     * @param parent parent ClassLoader
     * @param jarFileURL jar file URL
     * @throws IOException
     */
    public RuleArchiveClassLoader(final ClassLoader parent, final URL jarFileURL) throws IOException {
        // An empty URL list leaves the URLClassLoader search path empty, so archive content is
        // reached only through the overrides below. The superclass parent is the system class
        // loader, which is separate from parentClassLoader.
        super(new URL[0]);
        this.parentClassLoader = parent;
        this.jarFilePath = jarFileURL.getFile();
        final File file = new File(this.jarFilePath);
        try (final FileInputStream fis = new FileInputStream(file)) {
            // The whole jar is copied into jarContents, so later lookups never reopen the file on
            // disk.
            this.jarContents = IOUtils.toByteArray(fis);
            fis.close();
        }
        this.ruleArchiveURLStreamHandler = new RuleArchiveURLStreamHandler(this);
    }

    private byte[] findClassEntryForName(final String name) throws IOException {
        // Each call reparses the in-memory jar from its first entry and stops at the first entry
        // whose converted name matches, so every lookup is a linear scan.
        try (final JarInputStream jis = new JarInputStream(new ByteArrayInputStream(this.jarContents))) {
            byte[] retVal = null;
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                final String classame = getCorrectClassNameForJarEntry(entry.getName());
                if (classame.equals(name)) {
                    retVal = IOUtils.toByteArray(jis);
                    jis.closeEntry();
                    break;
                }
                jis.closeEntry();
            }
            jis.close();
            return retVal;
        }
    }

    private byte[] findResourceEntryForName(final String name) throws IOException {
        try (final JarInputStream jis = new JarInputStream(new ByteArrayInputStream(this.jarContents))) {
            byte[] retVal = null;
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                // Resource names must match the jar entry name exactly, for example "rules/a.clp";
                // no leading slash is stripped and no separator is converted.
                if (name.equals(entry.getName())) {
                    retVal = IOUtils.toByteArray(jis);
                    jis.closeEntry();
                    break;
                }
                jis.closeEntry();
            }
            jis.close();
            return retVal;
        }
    }

    /**
     * Turns an entry name into a binary class name: "com/x/Foo.class" loses its suffix and becomes
     * "com.x.Foo", and backslashes are converted as well. A name that does not end in .class comes
     * back unchanged.
     */
    private static String getCorrectClassNameForJarEntry(final String name) {
        String localName = name;
        if (localName.endsWith(".class")) {
            localName = localName.substring(0, localName.length() - ".class".length());
            localName = localName.replace(SLASH, DOT);
            localName = localName.replace(DOUBLE_BACKSLASH, DOT);
        }
        return localName;
    }

    private Class<?>  addClassEntry(final String className, final byte[] classBytes) {
        // A loader can define a given class name only once; caching the result keeps findClass
        // from defining the same class a second time.
        final Class<?> clazz = defineClass(className, classBytes, 0, classBytes.length);
        this.cachedClasses.put(className, clazz);
        return clazz;
    }

    @Override
    public Class<?> findClass(final String className) throws ClassNotFoundException {

        if (this.cachedClasses.containsKey(className)) {
            return this.cachedClasses.get(className);
        }

        // Try the parent class loader and the system class loader before the archive itself.
        final Class<?> result = findClassInOtherClassLoader(className);
        if (result != null) {
            return result;
        }

        try {
            final byte[] bytes = findClassEntryForName(className);
            if (bytes != null) {
                return addClassEntry(className, bytes);
            }
        } catch (final IOException e) {
            // ignore
        }

        throw new ClassNotFoundException(className);
    }

    private Class<?> findClassInOtherClassLoader(final String className) {
        try {
            // Parent first: a class present in both the parent and the archive is taken from the
            // parent.
            return this.parentClassLoader.loadClass(className);
        } catch (final ClassNotFoundException e) {
            try {
                return findSystemClass(className);
            } catch (final ClassNotFoundException e1) {
                // not found in either class loader
            }
        }
        return null;
    }

    @Override
    public InputStream getResourceAsStream(final String name) {
        ByteArrayInputStream inputStream = null;

        if (this.cachedResources.containsKey(name)) {
            inputStream = new ByteArrayInputStream(this.cachedResources.get(name));
        } else {
            try {
                final byte[] bytes = findResourceEntryForName(name);
                if (bytes != null) {
                    this.cachedResources.put(name, bytes);
                    inputStream = new ByteArrayInputStream(bytes);
                }
            } catch (final IOException e) {
                // ignore
            }
        }

        // Null means the name was neither cached nor found in the jar, or the scan failed; the
        // parent loader then decides the result.
        if (inputStream == null) {
            return this.parentClassLoader.getResourceAsStream(name);
        }
        return inputStream;
    }

    @Override
    public URL getResource(final String name) {

        try {
            // The URL is built without looking the name up, so whether it resolves only shows when
            // its stream is opened.
            return new URL(null, URL_FILE_PROTOCOL + name, this.ruleArchiveURLStreamHandler);
        } catch (final MalformedURLException e) {
            throw new RESCoreException(e);
        }
    }
}
