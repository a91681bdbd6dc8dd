package com.zallador.rules.java.builder;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.StandardJavaFileManager;

/**
 * Keeps the class files written by the compiler in memory instead of on disk. Each class file's
 * name ({@link InMemoryClassFile#getName()}) is the binary class name, e.g. com.acme.Order$Line.
 */
public class InMemoryJavaFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {

	private final Set<InMemoryClassFile> classFiles = new HashSet<InMemoryClassFile>();

	public InMemoryJavaFileManager(StandardJavaFileManager fileManager) {
		super(fileManager);
	}

	@Override
	public JavaFileObject getJavaFileForOutput(Location location, String className, Kind kind, FileObject sibling) {
		InMemoryClassFile classFile = new InMemoryClassFile(URI.create(className), kind);
		classFiles.add(classFile);
		return classFile;
	}

	public Set<InMemoryClassFile> getClassFiles() {
		return classFiles;
	}
}
