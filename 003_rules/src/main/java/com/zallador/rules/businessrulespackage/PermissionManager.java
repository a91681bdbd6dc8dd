package com.zallador.rules.businessrulespackage;

import com.wm.app.b2b.server.ACLManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager that adjusts deny ACLs of Rules services.<br><br>
 * 
 */
public class PermissionManager {

	/**
	 * denyReadAndWriteAccessForAllServices sets both ACLs of every folder listed here to
	 * WmPrivate.
	 */
	private static final List<String> serviceFolders = new ArrayList<String>();

	static {
		serviceFolders.add("pub.businessrules.client");
		serviceFolders.add("wm.businessrules.admin");
		serviceFolders.add("wm.businessrules.deployer");
		serviceFolders.add("wm.businessrules.docTypes");
		serviceFolders.add("wm.businessrules.eda");
		serviceFolders.add("wm.businessrules.runtime");
		serviceFolders.add("wm.businessrules.spi2services");
	}

	/**
	 * 
	 * Prevents all read and write access to the Rules service folders by
	 * assigning the WmPrivate ACL group
	 */
	public void denyReadAndWriteAccessForAllServices() {

		for (String serviceFolder : serviceFolders) {
			ACLManager.setWriteAclGroup(serviceFolder, "WmPrivate");
			ACLManager.setReadAclGroup(serviceFolder, "WmPrivate");
		}
	}

	/**
	 * Returns the live list, not a copy. Changes through it alter which folders are locked.
	 */
	static List<String> getServiceFolders() {
		return serviceFolders;
	}

}
