/*
 * Static, stateless date rule functions that read, shift, compare, check and build java.util.Date
 * values. Most of them convert the Date to an Instant and then to a ZonedDateTime or LocalDate in
 * the JVM's default time zone. Because of that conversion, calendar results such as day of month,
 * comparisons and day differences depend on the host's zone, while the millisecond conversions do
 * not. The verify functions return false on DateTimeException instead of throwing, whereas
 * ymdToDate wraps any parse failure in FunctionRuntimeException.
 */
package com.zallador.rules.functions;

import com.zallador.rules.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class BusinessRulesDateFunctions {
	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="century", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int century(Date $impliedParameter){
		Calendar c = Calendar.getInstance();
		c.setTime($impliedParameter);
		// Integer division drops the last two digits before adding one, so 2024 gives 20 + 1 = 21
		// and 1999 gives 19 + 1 = 20.
		return ((c.get(Calendar.YEAR) / 100) + 1);
	}
	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="compareDates", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int compareDates(Date date1, Date date2){
		// Both dates are reduced to local calendar dates first, so two Dates on the same local day
		// compare as 0 whatever their times of day.
		int resVal = LocalDate.from(date1.toInstant().atZone(ZoneId.systemDefault()))
				.compareTo(LocalDate.from(date2.toInstant().atZone(ZoneId.systemDefault())));
		// LocalDate.compareTo guarantees only the sign, not a unit value, so the result is clamped
		// to -1, 0 or 1.
		return (resVal > 0) ? 1 : (resVal < 0) ? -1 : resVal;
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="date", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static Date date(){
		return new Date();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="dateMinusDays", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static Date dateMinusDays(Date $impliedParameter, int days){
		// Instant treats a DAYS unit as exactly 86,400 seconds, so across a daylight-saving change
		// the local clock time of the result shifts by an hour; a negative days value moves the
		// date forward.
		return Date.from($impliedParameter.toInstant().minus(Long.valueOf(days), ChronoUnit.DAYS));
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="datePlusDays", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static Date datePlusDays(Date $impliedParameter, int days){
		return Date.from($impliedParameter.toInstant().plus(Long.valueOf(days), ChronoUnit.DAYS));
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="dateToInt", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static long dateToInt(Date $impliedParameter){
		// Returns milliseconds since the Unix epoch as a long, which intToDate turns back into an
		// equal Date.
		return $impliedParameter.getTime();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="intToDate", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static Date intToDate(long millis){
		return new Date(millis);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="dayOfWeek", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int dayOfWeek(Date $impliedParameter){
		int dayOfWeek = $impliedParameter.toInstant().atZone(ZoneId.systemDefault()).getDayOfWeek().getValue();
		// ISO numbering runs from Monday 1 to Sunday 7; this shifts it to Sunday 1 through
		// Saturday 7, so Sunday 7 maps to 1, Monday 1 maps to 2 and Saturday 6 maps to 7.
		return (dayOfWeek == 7) ? 1 : (dayOfWeek + 1);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="dayOfMonth", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int dayOfMonth(Date $impliedParameter) {
		// The day is read in the default zone, so an instant near midnight UTC can give a
		// different day than a UTC reader would see.
		return $impliedParameter.toInstant().atZone(ZoneId.systemDefault()).getDayOfMonth();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="dayOfYear", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int dayOfYear(Date $impliedParameter) {
		return $impliedParameter.toInstant().atZone(ZoneId.systemDefault()).getDayOfYear();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="month", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int month(Date $impliedParameter) {
		return $impliedParameter.toInstant().atZone(ZoneId.systemDefault()).getMonthValue();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="year", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int year(Date $impliedParameter) {
		return $impliedParameter.toInstant().atZone(ZoneId.systemDefault()).getYear();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="time", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static String time(Date $impliedParameter) {
		// Formats only the time part, using the default locale's medium style; the date part is
		// dropped.
		DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		return formatter.format($impliedParameter);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="daysInMonth", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static int daysInMonth(int month, int year) {
		// YearMonth.of throws DateTimeException for a month outside 1 to 12; for month 2, year
		// 2024 gives 29 and year 2023 gives 28.
		return YearMonth.of(year, month).lengthOfMonth();
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="diffInDays", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static long diffInDays(Date $impliedParameter, Date anotherDate){
		LocalDate dt1 = LocalDate.from($impliedParameter.toInstant().atZone(ZoneId.systemDefault()));
		LocalDate dt2 = LocalDate.from(anotherDate.toInstant().atZone(ZoneId.systemDefault()));
		// Counts whole days from the first date to anotherDate, positive when anotherDate is
		// later; times of day are already gone after the LocalDate conversion.
		return ChronoUnit.DAYS.between(dt1, dt2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="diffInMonths", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static long diffInMonths(Date $impliedParameter, Date anotherDate){
		LocalDate dt1 = LocalDate.from($impliedParameter.toInstant().atZone(ZoneId.systemDefault()));
		LocalDate dt2 = LocalDate.from(anotherDate.toInstant().atZone(ZoneId.systemDefault()));
		// Only complete months count: from the 31st of one month to the 28th of the next gives 0,
		// and from the 15th to the 14th two months later gives 1.
		return ChronoUnit.MONTHS.between(dt1, dt2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="diffInYears", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static long diffInYears(Date $impliedParameter, Date anotherDate){
		LocalDate dt1 = LocalDate.from($impliedParameter.toInstant().atZone(ZoneId.systemDefault()));
		LocalDate dt2 = LocalDate.from(anotherDate.toInstant().atZone(ZoneId.systemDefault()));
		// Counts complete years, so a span one day short of the anniversary gives one year less
		// than the difference between the year numbers.
		return ChronoUnit.YEARS.between(dt1, dt2);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="isLeapYear", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static boolean isLeapYear(int year){
		// Applies ISO leap rules to every year, so 1900 is not a leap year and 2000 is.
		return Year.isLeap(year);
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="verifyDate", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static boolean verifyDate(int year, int month, int day){
		try {
			// LocalDate.of rejects impossible combinations, such as day 30 of month 2 or day 29 of
			// month 2 in a non-leap year, by throwing DateTimeException.
			LocalDate.of(year, month, day);
			return true;
		} catch(DateTimeException e) {
			return false;
		}

	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="verifyMonth", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static boolean verifyMonth(int month){
		try {
			Month.of(month);
			return true;
		}catch(DateTimeException e) {
			return false;
		}
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="verifyYear", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static boolean verifyYear(int year){
		try {
			// Year.of accepts -999,999,999 to 999,999,999, so only ints beyond that range, such as
			// 1,000,000,000, return false.
			Year.of(year);
			return true;
		}catch(DateTimeException e) {
			return false;
		}
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="verifyIntDate", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static boolean verifyIntDate(long millis){
		Calendar c = Calendar.getInstance();
		// Strict mode makes Calendar raise an exception when fields fail validation during
		// recomputation; any exception from getTime below is reported as false.
		c.setLenient(false);
		c.setTimeInMillis(millis);
		try {
			c.getTime();
			return true;
		}catch(Exception e) {
			return false;
		}
	}

	@IBusinessRulesFunctions.RuleFunctionInfo(identifier="ymdToDate", invokeMethod="", uiClass="",
			isActive=true, isVisible=true, acceptsNull=false, isIdentityFunction=false, isChainable=true)
	public static Date ymdToDate(int year, int month, int day) throws FunctionRuntimeException {
		// pad the year, month and day strings with 0's if needed
		String sYear = StringUtil.zerofill(year, 4);
		String sMonth = StringUtil.zerofill(month, 2);
		String sDay = StringUtil.zerofill(day, 2);

		// build string from yyyy mm dd
		String date = sYear + "-" + sMonth + "-" + sDay;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false); /* this verifies the date format */

		// parse(date) will return Date if the string is correctly built
		// otherwise exception will be thrown
		try {
			// The returned Date is midnight of that day in the default time zone; a day that does
			// not exist, such as day 30 of month 2, fails in non-lenient mode with ParseException.
			return sdf.parse(date);
		} catch (Exception e) {
			// Every failure, ParseException included, reaches the rule caller as
			// FunctionRuntimeException wrapping the original exception.
			throw new FunctionRuntimeException(e);
		}
	}
}
