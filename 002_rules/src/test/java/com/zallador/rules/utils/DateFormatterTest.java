/*
 * Checks date literal handling through its callers and DateFormatter itself: stored epoch
 * milliseconds, the fixed patterns, strict pattern parsing, locale round trips and the form the
 * generated Jess code uses. The default time zone and locale are fixed to UTC and English for the
 * class, since the expected texts and millisecond values depend on both.
 */
package com.zallador.rules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zallador.rules.datamodel.DateDataTypeModel;
import com.zallador.rules.functions.BusinessRulesStringFunctions;
import com.zallador.rules.functions.FunctionRuntimeException;
import com.zallador.rules.functions.FunctionsDateFormatter;
import com.zallador.rules.functions.FunctionsJessGenerator;

/**
 * Date literals as rule cells, rule functions and the generated Jess code hand them to
 * DateFormatter.
 */
public class DateFormatterTest {

	/** 2024-03-05 14:07:31 UTC */
	private static final long MARCH_5 = 1709647651000L;

	/**
	 * Defaults saved before the class runs and put back after it, because TimeZone and Locale
	 * defaults are JVM-wide and would otherwise carry into later test classes.
	 */
	private static TimeZone zone;

	private static Locale locale;

	@BeforeClass
	public static void fixZoneAndLocale() {
		zone = TimeZone.getDefault();
		locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.ENGLISH);
	}

	@AfterClass
	public static void restoreZoneAndLocale() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	@Test
	public void dateCellsAcceptStoredMillisAndFormattedTextButNoOtherText() {
		DateDataTypeModel model = new DateDataTypeModel();
		assertTrue(model.isLiteralValueCompatible(null, Long.toString(MARCH_5)));
		assertTrue(model.isLiteralValueCompatible(null, "'" + MARCH_5 + "'"));
		assertTrue(model.isLiteralValueCompatible(null, "2024-03-05"));
		assertFalse(model.isLiteralValueCompatible(null, "next week"));
		// A valid date followed by more words fails because parsing must consume the whole text.
		assertFalse(model.isLiteralValueCompatible(null, "2024-03-05 tomorrow"));
	}

	@Test
	public void toStringAndToDateRoundTrip() throws Exception {
		String text = BusinessRulesStringFunctions.toStringD(new Date(MARCH_5));
		assertEquals("2024-03-05 14:07:31", text);
		assertEquals(MARCH_5, BusinessRulesStringFunctions.toDateA(text).getTime());
		assertEquals("not a number", DateFormatter.getFormattedDateText("not a number"));
		try {
			BusinessRulesStringFunctions.toDateA("next week");
			fail("text without a date was read as a date");
		} catch (FunctionRuntimeException e) {
			assertEquals("next week is not a date in a known format.", e.getMessage());
		}
	}

	@Test
	public void toDateWithPatternIsStrict() throws Exception {
		// 14:07:31 is 50851 seconds, so the expected value is midnight UTC of the same day, the
		// time a pattern without hours yields.
		assertEquals(MARCH_5 - (14 * 3600 + 7 * 60 + 31) * 1000L,
				BusinessRulesStringFunctions.toDateC("05.03.2024", "dd.MM.yyyy").getTime());
		// 30.02.2024 fails only because parsing is not lenient, which would roll it over into
		// March; the trailing x fails the whole-text rule.
		for (String text : new String[] { "30.02.2024", "05.03.2024x" }) {
			try {
				BusinessRulesStringFunctions.toDateC(text, "dd.MM.yyyy");
				fail(text + " was read as a date");
			} catch (FunctionRuntimeException e) {
				assertEquals("The text " + text + " does not match the date format dd.MM.yyyy.", e.getMessage());
			}
		}
	}

	@Test
	public void dateShownInTheLocaleIsReadBackInThatLocale() throws Exception {
		String shown = FunctionsDateFormatter.getShortDateMediumTimeForLocale(Long.toString(MARCH_5), Locale.GERMANY);
		assertEquals(MARCH_5, DateFormatter.parseForDate(shown, Locale.GERMANY).getTime());
	}

	@Test
	public void generatedJessCodeGetsItsDateFromMillisOrText() {
		assertEquals("(DateFormatter.getDate \"1709647651000\" )", FunctionsJessGenerator.getDate("1709647651000"));
		assertEquals(MARCH_5, DateFormatter.getDate("1709647651000").getTime());
		// Not a number, so it is parsed as text and matches the second fixed pattern, the one with
		// the literal T.
		assertEquals(MARCH_5, DateFormatter.getDate("2024-03-05T14:07:31").getTime());
		try {
			DateFormatter.getDate("soon");
			fail("text without a date was read as a date");
		} catch (IllegalArgumentException e) {
			assertEquals("soon is not a date in a known format.", e.getMessage());
		}
	}
}
