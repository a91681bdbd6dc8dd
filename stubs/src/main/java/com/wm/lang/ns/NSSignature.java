// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A service signature of input and output records; nothing reads them back, so none is kept. */
public class NSSignature {
	public NSSignature(NSRecord input, NSRecord output) {
	}
}
