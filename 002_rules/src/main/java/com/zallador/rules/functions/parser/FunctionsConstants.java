/*
 * Delimiter constants shared within the parser package. The Character constants are unboxed when
 * compared with char values, so charAt(i) == OPEN_CHAR compares characters rather than references.
 */
package com.zallador.rules.functions.parser;

public class FunctionsConstants {

	static final String COMMA = ",";
	
	static final String DOT = ".";
	
	static final String EMPTY_STRING = "";

	static final String OPEN = "(";

	static final String CLOSE = ")";

	static final Character OPEN_CHAR = '(';

	static final Character CLOSE_CHAR = ')';
	
	static final Character DOT_CHAR = '.';

	static final Character COMMA_CHAR = ',';

	static final Character DOUBLE_QUOTE_CHAR = '\"';

	static final Character SEMICOLON_CHAR = ';';

	static final Character ESCAPE_CHAR = '\\';

	static final Character SPACE_CHAR = ' ';

	static final Character TAB_CHAR = '\t';
}
