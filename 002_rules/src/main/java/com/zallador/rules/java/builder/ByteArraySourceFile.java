package com.zallador.rules.java.builder;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import javax.tools.SimpleJavaFileObject;

/**
 * A Java source file held in memory. The URI ends in the file's name plus ".java", so the
 * compiler can match a public class with its file.
 */
public class ByteArraySourceFile extends SimpleJavaFileObject {

	private final byte[] content;

	/**
	 * @param path the source path without the ".java" extension, e.g. src/com/acme/Order
	 * @param content the source text in UTF-8
	 */
	public ByteArraySourceFile(String path, byte[] content) {
		super(toUri(path), Kind.SOURCE);
		this.content = content;
	}

	private static URI toUri(String path) {
		String uriPath = path.replace('\\', '/');
		if (!uriPath.startsWith("/")) {
			uriPath = "/" + uriPath;
		}
		try {
			return new URI("string", null, uriPath + Kind.SOURCE.extension, null);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(path, e);
		}
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return new String(content, StandardCharsets.UTF_8);
	}
}
