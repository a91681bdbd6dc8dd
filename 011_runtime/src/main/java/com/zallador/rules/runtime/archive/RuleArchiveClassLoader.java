package com.zallador.rules.runtime.archive;

import com.zallador.rules.runtime.exception.RESCoreException;
import com.zallador.rules.utils.log.NoLogTesting;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

/**
 * The ClassLoader used during rule project execution.
 * It is a URLClassLoader over the rule project jar file which refuses to be created
 * if its parent classloader already provides rule resources contained in the jar file.
 */
@NoLogTesting
public class RuleArchiveClassLoader extends URLClassLoader {

    /** The file extensions that should be looked for in the jarfile to detect double definitions
     * with a parent classloader. */
    private static final String[] extensions = {
        ".actiondatamodel", ".action", ".datamodel", ".decisiontable", ".decisiontree", ".eventrule", ".class", ".jessML", ".ruleset"
    };

    /**
     * Construct a new URLClassLoader for the provided jar file with the provided parent.
     * Fails with a RESCoreException if the parent classloader already has entities that are contained
     * in the jar file.
     * @param parent The parent classloader.
     * @param jarFileURL The URL of the jar file.
     * @throws IOException if the jar file cannot be read.
     */
    public RuleArchiveClassLoader(ClassLoader parent, URL jarFileURL) throws IOException {
        // The jar is the only URL, but lookups still go to the parent first, which is why
        // duplicates with the parent are rejected below.
        super(new URL[]{jarFileURL}, parent);

        String jarFilePath = jarFileURL.getFile();
        File file = new File(jarFilePath);

        // The jar is opened only for this scan and is closed on every exit, including when the
        // check throws.
        try (JarFile jar = new JarFile(file)) {

            // All descriptions of the predicates and operators for the streams below.
            Predicate<? super JarEntry> noDirectoryFilter = entry -> !entry.isDirectory();
            Predicate<? super JarEntry> rulesExtensionFilter = entry -> hasRulesExtension(entry.getName());
            // All rule resources, class entries included, are compared by their path inside the
            // jar.
            Function<? super JarEntry, ? extends String> entryNameMapping = entry -> entry.getName();
            // Any entry the parent already resolves counts as a duplicate.
            Predicate<? super String> alreadyLoadedInParentFilter = entry -> parent.getResource(entry) != null;

            // Rule entities of the jar file which the parent classloader already provides.
            Set<String> resourcesAlreadyLoaded = jar.stream()
                    .filter(noDirectoryFilter)
                    .filter(rulesExtensionFilter)
                    .map(entryNameMapping)
                    .filter(alreadyLoadedInParentFilter)
                    .collect(Collectors.toSet());

            // We assume that the set of resources is empty. If it is not, it is an error condition.
            if (!resourcesAlreadyLoaded.isEmpty()) {
                String message = "Parent classloader already has entities loaded from project. " +
                        "Check your classpath for Rule Projects. Following resources are already defined:\n";
                // Each duplicate is listed on its own line with the parent URL it resolves to.
                message += resourcesAlreadyLoaded.stream().map(resource -> resource + ": from " + parent.getResource(resource)).collect(Collectors.joining("\n"));
                throw new RESCoreException(message);
            }
        }
    }

    private static boolean hasRulesExtension(String name) {
        // Case-insensitive suffix match, so "X.JESSML" and "x.jessml" both count as rule
        // resources.
        Predicate<? super String> extensionFilter = extension -> name.toLowerCase().endsWith(extension.toLowerCase());
        Optional<String> first = Arrays.stream(extensions).filter(extensionFilter).findFirst();
        return first.isPresent();
    }

}
