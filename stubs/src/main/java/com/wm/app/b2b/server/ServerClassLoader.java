// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.net.URL;
import java.net.URLClassLoader;

/** The class loader of a package: its jars and classes folders. */
public class ServerClassLoader extends URLClassLoader {
	public ServerClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
