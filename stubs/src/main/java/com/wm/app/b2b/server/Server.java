// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.net.HttpInputStream;
import com.wm.util.coder.IDataXMLCoder;

/**
 * The start of the stand-in host: {@code Server <packageDir> [<folder:service> <input>]...}. It loads the package
 * folder (its manifest.v3 names the startup and shutdown services), runs the startup services, then each named
 * service with the pipeline read from its input file (IDataXMLCoder form; a file not ending in .xml is an HTTP
 * request body), prints each output pipeline, less that request body, in the same form on standard output, and runs
 * the shutdown services.
 * Exit code 1 when a named service failed.
 */
public class Server {
	public static void main(String[] args) throws Exception {
		if (args.length == 0 || args.length % 2 == 0) {
			System.err.println("Usage: Server <packageDir> [<folder:service> <inputPipeline.xml | requestBodyFile>]...");
			System.exit(2);
		}
		File pkgDir = new File(args[0]).getAbsoluteFile();
		File manifest = new File(pkgDir, "manifest.v3");
		if (!manifest.isFile()) {
			System.err.println("Not a package folder (no manifest.v3): " + pkgDir);
			System.exit(2);
		}
		ServerClassLoader loader = new ServerClassLoader(classPath(pkgDir), Server.class.getClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		Service.setHostPackage(new Package(pkgDir), loader);

		User user = new User(System.getProperty("user.name", "Administrator"));
		Session session = new Session();

		IDataXMLCoder coder = new IDataXMLCoder("UTF-8");
		int exit = 0;
		for (String svc : Manifest.services(manifest, "startup_services")) {
			run(svc, IDataFactory.create(), user, session);
		}
		for (int i = 1; i < args.length; i += 2) {
			IData input = readInput(coder, args[i + 1]);
			if (input == null) {
				exit = 1;
				continue;
			}
			IData output = run(args[i], input, user, session);
			if (output == null) {
				exit = 1;
			} else {
				IDataCursor c = output.getCursor();
				if (c.first("requestBody") && c.getValue() instanceof HttpInputStream) {
					c.delete(); // the request body the host put in is no output, and has no XML form
				}
				c.destroy();
				System.out.println("Output of " + args[i] + ":");
				try {
					coder.encode(System.out, output);
				} catch (IOException e) {
					System.err.println("Cannot print the output of " + args[i] + ": " + e.getMessage());
					exit = 1;
				}
				System.out.println();
			}
		}
		for (String svc : Manifest.services(manifest, "shutdown_services")) {
			run(svc, IDataFactory.create(), user, session);
		}
		System.out.flush();
		System.exit(exit);
	}

	/**
	 * Invokes the service as a client request of the user in the session; a failure is reported on standard error
	 * and gives null. An HTTP status the service set is printed.
	 */
	private static IData run(String service, IData input, User user, Session session) {
		InvokeState request = new InvokeState();
		request.setUser(user);
		request.setSession(session);
		InvokeState.setCurrentState(request);
		try {
			IData output = Service.doInvoke(NSName.create(service), input);
			if (request.getHttpResponseHeader().getStatus() != 0) {
				System.out.println("HTTP status of " + service + ": " + request.getHttpResponseHeader().getStatus() + " "
						+ request.getHttpResponseHeader().getReason());
			}
			return output;
		} catch (UnknownServiceException e) {
			System.err.println(e.getMessage());
			return null;
		} catch (Exception e) {
			System.err.println("Service " + service + " failed: " + e);
			e.printStackTrace();
			return null;
		} finally {
			InvokeState.setCurrentState(null);
		}
	}

	/**
	 * The input pipeline: an .xml file is read as IData XML; any other file (e.g. a zip) is the body of an HTTP
	 * request, handed to the service as an HttpInputStream, the only entry (key requestBody) of the pipeline. A file
	 * that cannot be read is reported and gives null.
	 */
	private static IData readInput(IDataXMLCoder coder, String file) {
		try {
			if (file.endsWith(".xml")) {
				try (InputStream in = new FileInputStream(file)) {
					return coder.decode(in);
				}
			}
			IData input = IDataFactory.create();
			IDataCursor c = input.getCursor();
			c.insertAfter("requestBody", new HttpInputStream(new FileInputStream(file)));
			c.destroy();
			return input;
		} catch (IOException e) {
			System.err.println("Cannot read the input pipeline " + file + ": " + e.getMessage());
			return null;
		}
	}

	/** The package's code/classes folder and code/jars/*.jar, then the class path of the JVM. */
	private static URL[] classPath(File pkgDir) throws MalformedURLException {
		List<URL> urls = new ArrayList<>();
		File classes = new File(pkgDir, "code/classes");
		if (classes.isDirectory()) {
			urls.add(classes.toURI().toURL());
		}
		File[] jars = new File(pkgDir, "code/jars").listFiles((d, n) -> n.endsWith(".jar"));
		if (jars != null) {
			for (File jar : jars) {
				urls.add(jar.toURI().toURL());
			}
		}
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (!entry.isEmpty()) {
				urls.add(new File(entry).getAbsoluteFile().toURI().toURL());
			}
		}
		return urls.toArray(new URL[0]);
	}

	/**
	 * Reads the package's manifest.v3: an XML file whose element named (attribute name) "startup_services" or
	 * "shutdown_services" holds one child element per service, named by its name attribute, in order; the element
	 * named "version" under the root holds the package version.
	 */
	static class Manifest {
		static List<String> services(File manifest, String list) throws IOException {
			List<String> services = new ArrayList<>();
			Element e = find(manifest, list);
			if (e != null) {
				for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && !((Element) n).getAttribute("name").isEmpty()) {
						services.add(((Element) n).getAttribute("name"));
					}
				}
			}
			return services;
		}

		static String version(File manifest) throws IOException {
			Element e = find(manifest, "version");
			return e == null ? null : e.getTextContent().trim();
		}

		private static Element find(File manifest, String name) throws IOException {
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
						.getDocumentElement();
				NodeList all = root.getChildNodes();
				for (int i = 0; i < all.getLength(); i++) {
					if (all.item(i) instanceof Element && name.equals(((Element) all.item(i)).getAttribute("name"))) {
						return (Element) all.item(i);
					}
				}
				return null;
			} catch (Exception e) {
				throw new IOException("Cannot read " + manifest + ": " + e.getMessage(), e);
			}
		}
	}
}
