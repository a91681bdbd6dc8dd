/*
 * Holds one compiler output file in memory. Each openOutputStream call starts a fresh buffer, and
 * openInputStream and getFileContent return what was last written, as a new array. Before anything
 * is written, both give zero bytes.
 */
package com.zallador.rules.java.builder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

public class InMemoryClassFile extends SimpleJavaFileObject {

	private ByteArrayOutputStream outputStream;

	public InMemoryClassFile(URI uri, JavaFileObject.Kind kind) {
		super(uri, kind);
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		// Replacing the buffer here drops any bytes from an earlier write, so only the latest
		// output is kept.
		outputStream = new ByteArrayOutputStream();
		return outputStream;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		// A null buffer means nothing has been written yet, so an empty stream is returned instead
		// of failing.
		if (outputStream != null) {
			return new ByteArrayInputStream(outputStream.toByteArray());
		}
		else
			return new ByteArrayInputStream(new byte[0]);
	}

	public byte[] getFileContent() {
		if (outputStream != null) {
			return outputStream.toByteArray();
		} else
			return new byte[0];
	}
}
