// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the read and write ACL groups set on namespace folders (the stand-in host checks no access). */
public class ACLManager {
	private static final Map<String, String> READ = new ConcurrentHashMap<>();
	private static final Map<String, String> WRITE = new ConcurrentHashMap<>();

	public static void setReadAclGroup(String node, String acl) {
		READ.put(node, acl);
	}

	public static void setWriteAclGroup(String node, String acl) {
		WRITE.put(node, acl);
	}
}
