// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.util.coder;

import java.io.IOException;

import com.wm.data.IData;

/** Encodes an IData as XML text and back. */
public class IDataXMLCoder {
	private final String encoding;
	private boolean useXMLHeader = true;

	public IDataXMLCoder() {
		this("UTF-8");
	}

	public IDataXMLCoder(String encoding) {
		this.encoding = encoding;
	}

	public void setUseXMLHeader(boolean useXMLHeader) {
		this.useXMLHeader = useXMLHeader;
	}

	public byte[] encodeToBytes(IData data) throws IOException {
		throw new IOException("not yet");
	}

	public IData decodeFromBytes(byte[] bytes) throws IOException {
		throw new IOException("not yet");
	}
}
