// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.io.File;

import com.wm.lang.ns.NSPackage;

/** A loaded package: its name is the name of its folder. */
public class Package extends NSPackage {
	private final File packageDir;

	public Package(File packageDir) {
		super(packageDir.getName());
		this.packageDir = packageDir;
	}

	public File getPackageDir() {
		return packageDir;
	}
}
