// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.app.b2b.server;

/** Sets the read and write ACL groups of namespace folders; the stand-in host checks no access and keeps none. */
public class ACLManager {
	public static void setReadAclGroup(String node, String acl) {
	}

	public static void setWriteAclGroup(String node, String acl) {
	}
}
