/*
 * Compiles a rule project's Java sources in memory and gives the class bytes back to the same
 * content handler. buildSources reads the sources from the handler and compiles them all in one
 * task through InMemoryJavaFileManager. On success it stores each resulting class file through
 * addClassFile. On failure it gathers the compiler's diagnostic messages into a
 * RuleProjectCompilationException. The diagnostics collector is created once per instance and
 * passed to every compile task this instance runs.
 */
package com.zallador.rules.java.builder;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RuleProjectContentRetrievalException;
import com.zallador.rules.export.res.RuleProjectContent;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class JavaSourceBuilder {

	private IRuleProjectContentHandler contentHandler;

	private DiagnosticCollector<JavaFileObject> diagnostics;

	private String classPath;
	
	/**
	 * getSystemJavaCompiler returns null when the running Java has no compiler, so buildSources
	 * checks this before doing anything else.
	 */
	private static JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

	public JavaSourceBuilder(IRuleProjectContentHandler contentHandler) {
		this.contentHandler = contentHandler;
		this.diagnostics = new DiagnosticCollector<JavaFileObject>();
	}

	public JavaSourceBuilder(IRuleProjectContentHandler contentHandler,
			String classpath) {
		this.contentHandler = contentHandler;
		this.diagnostics = new DiagnosticCollector<JavaFileObject>();
		this.classPath = classpath;
	}

	public void buildSources() throws RuleProjectContentRetrievalException,
			RuleProjectCompilationException,JavaCompilerNotFoundException {
		
		if (compiler == null)
			throw new JavaCompilerNotFoundException();

		Set<JavaFileObject> compilationUnits = new HashSet<JavaFileObject>();
		for (RuleProjectContent javaSource : contentHandler.getJavaSourceFiles()) {
			// The source name drops the file extension, so a path "com/a/B.java" becomes
			// "com/a/B".
			JavaFileObject file = new ByteArraySourceFile(
					FilenameUtils.removeExtension(javaSource.getPath()),
					javaSource.getContent());
			compilationUnits.add(file);
		}
		// With no sources, nothing is compiled and the handler is left unchanged, without any
		// error.
		if (!compilationUnits.isEmpty()) {
			// The file manager is closed by try-with-resources. An IOException from compiling or
			// closing is rethrown as a content retrieval exception.
			try (InMemoryJavaFileManager fileManager = new InMemoryJavaFileManager(
					compiler.getStandardFileManager(null, null, null))) {
				String classpath = getClassPath();
				List<String> options = new ArrayList<String>();
				// An empty classpath adds no option, so the compiler falls back to its own default
				// class path.
				if (classpath.length() > 0) {
					options.add("-classpath");
					options.add(classpath);
				}
				JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager,
						getDiagnostics(), options, null, compilationUnits);
				boolean success = task.call();
				if (!success) {
					RuleProjectCompilationException exception = new RuleProjectCompilationException(
							"0971", contentHandler.getProjectName());
					List<Diagnostic<? extends JavaFileObject>> diagnosticsList = diagnostics.getDiagnostics();
					for (Diagnostic<? extends JavaFileObject> diagnostic : diagnosticsList) {						
						String message = diagnostic.getMessage(Locale.getDefault());
						exception.addDiagnosticMessage(message);
					}
					// The classpath is added as the last message, so a failure report also shows
					// which path the compiler was given.
					exception.addDiagnosticMessage("Classpath: "+classpath);
					throw exception;
				}
				// This is reached only after a successful compile, so the handler never receives
				// output from a failed build.
				addClassFilesToContentHandler(fileManager.getClassFiles());
			} catch (IOException e) {
				throw new RuleProjectContentRetrievalException(e);
			}
		}
	}

	/**
	 * URLs from the handler take precedence over the classpath given to the constructor. For
	 * example, file:/lib/a.jar and file:/lib/b.jar give "/lib/a.jar:/lib/b.jar" on Unix. A null or
	 * blank constructor value gives "".
	 */
	private String getClassPath() {
		URL[] urls = this.contentHandler.getClassPathURLs();
		if (urls.length > 0) {
			return Arrays.stream(urls).map(JavaSourceBuilder::urlToString)
					.collect(Collectors.joining(File.pathSeparator));
		} else if (StringUtils.isNotBlank(classPath))
			return classPath;
		else
			return "";

	}

	private static String urlToString(URL url) {
		// Decodes file URLs; otherwise takes only the URL's path part and makes it absolute against the working directory.
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(url.getFile()).getAbsolutePath();
		}
	}

	private void addClassFilesToContentHandler(
			Set<InMemoryClassFile> classFiles) {
		for (InMemoryClassFile inMemoryClassFile : classFiles) {
			contentHandler.addClassFile(inMemoryClassFile.getName(),inMemoryClassFile.getFileContent());
		}
	}

	public DiagnosticCollector<JavaFileObject> getDiagnostics() {
		return diagnostics;
	}

}
