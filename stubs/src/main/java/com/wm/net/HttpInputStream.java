// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.net;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The body of an HTTP request as the host hands it to a service in the pipeline. */
public class HttpInputStream extends FilterInputStream {
	public HttpInputStream(InputStream in) {
		super(in);
	}

	public InputStream getInStream() {
		return in;
	}
}
