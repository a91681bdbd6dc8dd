/*
 * Class loader that defines every supplied class from bytes held in memory as soon as it is
 * constructed. It has no URLs of its own and delegates all other lookups to the parent.
 */
package com.zallador.rules.metaphor;

import com.zallador.rules.export.res.RuleProjectContent;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class ByteClassLoader extends URLClassLoader {

    public ByteClassLoader(ClassLoader parent, List<RuleProjectContent> dataModelClasses) {
        super(new URL[0], parent);
        // The class name comes from the path: "/com/a/B.class" becomes "com.a.B". defineClass
        // throws a LinkageError if a name repeats or if the bytes declare a different name.
        for (RuleProjectContent dataModelClass : dataModelClasses) {
            String path = dataModelClass.getPath();
            String classPath = StringUtils.removeStart(path, "/");
            classPath = FilenameUtils.removeExtension(classPath);
            String className = StringUtils.replace(classPath, "/", ".");
            byte[] classBytes = dataModelClass.getContent();
            defineClass(className, classBytes, 0, classBytes.length);
        }
    }
}
