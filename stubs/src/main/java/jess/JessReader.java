/*
 * Stand-in for the Jess rule engine (jess.*). It holds facts, objects and definitions and
 * fires no rules: a run leaves the facts as they were asserted.
 */
package jess;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Jess source text into forms. A form is a list (java.util.List of forms) or an atom
 * (a Token). Comments are skipped; parentheses must balance.
 */
class JessReader {

	/** An atom: a symbol, a number, a variable or a string (quotes removed, escapes resolved). */
	static final class Token {
		final String text;
		final boolean string;

		Token(String text, boolean string) {
			this.text = text;
			this.string = string;
		}

		@Override
		public String toString() {
			return string ? Value.of(text).toString() : text;
		}
	}

	/** A top-level form with the source text it was read from. */
	static final class TopLevel {
		final Object form;
		final String text;

		TopLevel(Object form, String text) {
			this.form = form;
			this.text = text;
		}
	}

	private final String src;
	private int pos;

	JessReader(String src) {
		this.src = src;
	}

	static List<TopLevel> readAll(String src) throws JessException {
		JessReader r = new JessReader(src);
		List<TopLevel> forms = new ArrayList<TopLevel>();
		while (true) {
			r.skipBlank();
			if (r.pos >= r.src.length()) {
				return forms;
			}
			int start = r.pos;
			Object form = r.read();
			forms.add(new TopLevel(form, src.substring(start, r.pos)));
		}
	}

	private void skipBlank() {
		while (pos < src.length()) {
			char c = src.charAt(pos);
			if (c == ';') {
				while (pos < src.length() && src.charAt(pos) != '\n') {
					pos++;
				}
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else {
				return;
			}
		}
	}

	private Object read() throws JessException {
		skipBlank();
		if (pos >= src.length()) {
			throw error("Unexpected end of input");
		}
		char c = src.charAt(pos);
		if (c == '(') {
			pos++;
			List<Object> list = new ArrayList<Object>();
			while (true) {
				skipBlank();
				if (pos >= src.length()) {
					throw error("Unexpected end of input, a ')' is missing");
				}
				if (src.charAt(pos) == ')') {
					pos++;
					return list;
				}
				list.add(read());
			}
		}
		if (c == ')') {
			throw error("Unexpected ')'");
		}
		if (c == '"') {
			pos++;
			StringBuilder sb = new StringBuilder();
			while (pos < src.length() && src.charAt(pos) != '"') {
				if (src.charAt(pos) == '\\' && pos + 1 < src.length()) {
					pos++;
				}
				sb.append(src.charAt(pos++));
			}
			if (pos >= src.length()) {
				throw error("Unterminated string");
			}
			pos++;
			return new Token(sb.toString(), true);
		}
		int start = pos;
		while (pos < src.length()) {
			c = src.charAt(pos);
			if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '"' || c == ';') {
				break;
			}
			pos++;
		}
		return new Token(src.substring(start, pos), false);
	}

	private JessException error(String message) {
		int line = 1;
		for (int i = 0; i < pos && i < src.length(); i++) {
			if (src.charAt(i) == '\n') {
				line++;
			}
		}
		return new JessException("Jesp", message, "at line " + line);
	}

	/** The head symbol of a list form, or null. */
	static String head(Object form) {
		if (form instanceof List && !((List<?>) form).isEmpty() && ((List<?>) form).get(0) instanceof Token) {
			Token t = (Token) ((List<?>) form).get(0);
			return t.string ? null : t.text;
		}
		return null;
	}

	static String atom(Object form) {
		return form instanceof Token ? ((Token) form).text : null;
	}
}
