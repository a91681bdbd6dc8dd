// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.soap.encoding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Writes and reads dates as ISO 8601 date-time text in UTC, e.g. 2024-05-01T12:30:00.000Z. */
public class ISO8601DateTimeCoder {
	private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	private SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat(PATTERN);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	public String encode(Date date) {
		return date == null ? null : format().format(date);
	}

	public Date decode(String text) throws java.text.ParseException {
		return text == null ? null : format().parse(text);
	}
}
