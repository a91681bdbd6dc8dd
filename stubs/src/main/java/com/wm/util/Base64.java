// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util;

/** Base64 coding, handed on to java.util.Base64 (MIME decoder: line breaks are allowed). */
public class Base64 {
	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
