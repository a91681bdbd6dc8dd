/*
 * Feeds expressions to the generated JCCFunctionsParser: well-formed ones must parse, and
 * malformed ones must raise ParseException or, for text the lexer cannot read, TokenMgrError, with
 * the token or column in the message.
 */
package com.zallador.rules.functions.parser;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

/**
 * The grammar check that FunctionsHelper runs on a function expression after its type checks.
 */
public class JCCFunctionsParserTest {

	/**
	 * A new parser per call, bound to its own StringReader.
	 */
	private static void parse(String expression) throws ParseException {
		new JCCFunctionsParser(new StringReader(expression)).parse();
	}

	@Test
	public void expressionsAsTheFunctionModelWritesThemAreAccepted() throws ParseException {
		parse("%\"Order.customerType\"%.trim().toUpperCase()");
		parse("concat(%\"Order.country\"%, \"-\", toString(%\"Order.orderValue\"% * 2))");
		parse("inRange(%\"Order.orderValue\"%, {{1, 2}, {-3, 4.5}}, {})");
		parse("dateToInt(date('2020-01-01')) - $123e4567-e89b-12d3-a456-426614174000$ / (pi() + 1.0E3)");
	}

	@Test
	public void syntaxErrorsAreReportedWithTheirPlace() {
		try {
			parse("concat(\"a\" \"b\")");
			fail("two arguments without a comma were accepted");
		} catch (ParseException e) {
			// The second string literal begins at column 12, the quote of "b", right after the
			// first literal with no comma between.
			assertTrue(e.getMessage(), e.getMessage().contains("<STRING>") && e.getMessage().contains("column 12"));
		}
		try {
			parse("trim(");
			fail("an unclosed call was accepted");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("<EOF>"));
		}
		try {
			// Column 6 is the dot after Order; the test requires a TokenMgrError, so the lexer
			// must stop there.
			parse("Order.customerType");
			fail("a bare name was accepted");
		} catch (ParseException | TokenMgrError e) {
			assertTrue(e.getMessage(), e instanceof TokenMgrError && e.getMessage().contains("column 6"));
		}
	}
}
