package com.zallador.rules.functions;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.utils.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static and the class has no fields, so calls share no state and may come in any
 * order.
 */
public class BusinessRulesStringFunctions implements IBusinessRulesFunctions
{
    /**
     * The identifier matches the Java name and invokeMethod is empty, so there is no delegation
     * step as there is for the overloaded functions further down.
     */
    @RuleFunctionInfo(identifier = "endsWith", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean endsWith(String $impliedParameter, String suffix)
    {
        // A null receiver or a null suffix throws NullPointerException, because String.endsWith
        // dereferences both.
        return $impliedParameter.endsWith(suffix);
    }

    @RuleFunctionInfo(identifier = "startsWith", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean startsWith(String $impliedParameter, String prefix)
    {
        return $impliedParameter.startsWith(prefix);
    }

    @RuleFunctionInfo(identifier = "equals", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean equals(String $impliedParameter, String anotherString)
    {
        // Nulls are compared without dereferencing them. For example, (null, "a") calls
        // "a".equals(null), which gives false, and (null, null) reaches the final return.
        if ($impliedParameter != null)
            return $impliedParameter.equals(anotherString);
        else if (anotherString != null)
            return anotherString.equals($impliedParameter);

        // Two nulls count as equal, unlike String.equals, which cannot be called on null at all.
        return true; // both are null
    }

    @RuleFunctionInfo(identifier = "equalsIgnoreCase", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean equalsIgnoreCase(String $impliedParameter, String anotherString)
    {
        // The same null rules as equals apply here. For example, ("ABC", "abc") gives true, and
        // (null, "abc") gives false.
        if ($impliedParameter != null)
            return $impliedParameter.equalsIgnoreCase(anotherString);
        else if (anotherString != null)
            return anotherString.equalsIgnoreCase($impliedParameter);

        return true; // both are null
    }

    @RuleFunctionInfo(identifier = "matches", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean matches(String $impliedParameter, String regex)
    {
        // The whole string must match the pattern, so "abc" with "b" gives false while "abc" with
        // ".*b.*" gives true. An invalid pattern throws PatternSyntaxException.
        return $impliedParameter.matches(regex);
    }

    @RuleFunctionInfo(identifier = "regionMatches", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean regionMatches(String $impliedParameter, boolean ignoreCase, int toffset, String other, int ooffset, int len)
    {
        // Bad offsets or lengths make this return false instead of throwing. For example, "Hello"
        // with (true, 1, "ELL", 0, 3) gives true, while an offset of -1, or a region running past
        // either string, gives false.
        return $impliedParameter.regionMatches(ignoreCase, toffset, other, ooffset, len);
    }

    @RuleFunctionInfo(identifier = "contains", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean contains(String $impliedParameter, String str)
    {
        // The test is for a literal substring, not a regex, and an empty str always gives true.
        return $impliedParameter.contains(str);
    }

    @RuleFunctionInfo(identifier = "concat", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String concat(String $impliedParameter, String str)
    {
        // A null str throws NullPointerException, and an empty str returns the receiver's text
        // unchanged.
        return $impliedParameter.concat(str);
    }

    @RuleFunctionInfo(identifier = "replaceAll", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String replaceAll(String $impliedParameter, String regex, String replacement)
    {
        // Both arguments are interpreted: regex as a pattern, and replacement with $ and \ treated
        // specially. So "a1b2" with ("\\d", "#") gives "a#b#", but a lone "$" replacement throws
        // IllegalArgumentException.
        return $impliedParameter.replaceAll(regex, replacement);
    }

    @RuleFunctionInfo(identifier = "replaceFirst", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String replaceFirst(String $impliedParameter, String regex, String replacement)
    {
        // Only the first match is replaced, so "a1b2" with ("\\d", "#") gives "a#b2".
        return $impliedParameter.replaceFirst(regex, replacement);
    }

    @RuleFunctionInfo(identifier = "toLowerCase", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toLowerCase(String $impliedParameter)
    {
        // The JVM's default locale is used, so results for some letters, such as dotted and
        // dotless i, depend on where the rules run.
        return $impliedParameter.toLowerCase();
    }

    @RuleFunctionInfo(identifier = "toUpperCase", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toUpperCase(String $impliedParameter)
    {
        // As with toLowerCase, the default locale decides the case mapping.
        return $impliedParameter.toUpperCase();
    }

    @RuleFunctionInfo(identifier = "trim", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String trim(String $impliedParameter)
    {
        // Only characters up to U+0020 are removed from each end, not every Unicode space. For
        // example, "  x \t" gives "x".
        return $impliedParameter.trim();
    }

    /**
     * The annotation sends the substring identifier to substringA, the hidden one-argument form.
     */
    @RuleFunctionInfo(identifier = "substring", invokeMethod = "substringA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String substring(String $impliedParameter, int beginIndex)
    {
        return substringA($impliedParameter, beginIndex);
    }

    /**
     * The two-argument overload is registered under its own identifier, substring1, and routes to
     * substringB.
     */
    @RuleFunctionInfo(identifier = "substring1", invokeMethod = "substringB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String substring(String $impliedParameter, int beginIndex, int endIndex)
    {
        return substringB($impliedParameter, beginIndex, endIndex);
    }

    @RuleFunctionInfo(identifier = "substringA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String substringA(String $impliedParameter, int beginIndex)
    {
        // A beginIndex equal to the length gives "", and a negative or larger index throws
        // StringIndexOutOfBoundsException. For example, "rules" with 2 gives "les".
        return $impliedParameter.substring(beginIndex);
    }

    @RuleFunctionInfo(identifier = "substringB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String substringB(String $impliedParameter, int beginIndex, int endIndex)
    {
        // The end index is exclusive, so "rules" with (1, 3) gives "ul". A begin index greater
        // than the end, or an end index past the length, throws StringIndexOutOfBoundsException.
        return $impliedParameter.substring(beginIndex, endIndex);
    }

    /**
     * The five toString overloads use the identifiers toString through toString4 and map in order
     * to toStringA through toStringE.
     */
    @RuleFunctionInfo(identifier = "toString", invokeMethod = "toStringA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toString(Long $impliedParameter)
    {
        return toStringA($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toString1", invokeMethod = "toStringB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toString(Double $impliedParameter)
    {
        return toStringB($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toString2", invokeMethod = "toStringC", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toString(boolean $impliedParameter)
    {
        return toStringC($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toString3", invokeMethod = "toStringD", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toString(Date $impliedParameter)
    {
        return toStringD($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toString4", invokeMethod = "toStringE", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toString(Date $impliedParameter, String dateFormat)
    {
        return toStringE($impliedParameter, dateFormat);
    }

    @RuleFunctionInfo(identifier = "toStringA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toStringA(Long $impliedParameter)
    {
        // For example, 42L gives "42". A null Long throws NullPointerException.
        return $impliedParameter.toString();
    }

    @RuleFunctionInfo(identifier = "toStringB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toStringB(Double $impliedParameter)
    {
        // Double.toString is used as is, so 1.0 gives "1.0" and 1e7 gives "1.0E7", with no locale
        // or grouping applied.
        return $impliedParameter.toString();
    }

    @RuleFunctionInfo(identifier = "toStringC", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toStringC(boolean $impliedParameter)
    {
        // The result is always "true" or "false".
        return Boolean.valueOf($impliedParameter).toString();
    }

    @RuleFunctionInfo(identifier = "toStringD", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toStringD(Date $impliedParameter)
    {
        // The date is passed on as its epoch milliseconds in decimal text, so the output pattern
        // is whatever DateFormatter.getFormattedDateText produces.
        return DateFormatter.getFormattedDateText(Long.toString($impliedParameter.getTime()));
    }

    @RuleFunctionInfo(identifier = "toStringE", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static String toStringE(Date $impliedParameter, String dateFormat)
    {
        // Use specified date format
        DateFormat df = new SimpleDateFormat(dateFormat);
        // A new SimpleDateFormat is built on every call because that class is not thread-safe. An
        // invalid pattern throws IllegalArgumentException, and the JVM's default locale and time
        // zone apply.
        return df.format($impliedParameter);
    }

    /**
     * The three toDate overloads map in order to toDateA, toDateB and toDateC.
     */
    @RuleFunctionInfo(identifier = "toDate", invokeMethod = "toDateA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDate(String $impliedParameter) throws FunctionRuntimeException
    {
        return toDateA($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDate1", invokeMethod = "toDateB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDate(long $impliedParameter)
    {
        return toDateB($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDate2", invokeMethod = "toDateC", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDate(String $impliedParameter, String dateFormat) throws FunctionRuntimeException
    {
        return toDateC($impliedParameter, dateFormat);
    }

    @RuleFunctionInfo(identifier = "toDateA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDateA(String $impliedParameter) throws FunctionRuntimeException
    {
        // parseForDate signals a failed parse with null here instead of an exception, which the
        // check below relies on.
        Date date = DateFormatter.parseForDate($impliedParameter);

        if (date != null)
            return date;

        // The localized message includes the unparseable input text.
        throw new FunctionRuntimeException(Messages.getString("BusinessRulesStringFunctions_InvalidDateFormat_Error", $impliedParameter));
    }

    @RuleFunctionInfo(identifier = "toDateB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDateB(long $impliedParameter)
    {
        // The long is read as milliseconds since the epoch, so 0 gives the epoch instant and
        // negative values give earlier instants.
        return new Date($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDateC", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static Date toDateC(String $impliedParameter, String dateFormat) throws FunctionRuntimeException
    {
        try
        {
            // This overload signals a mismatch by throwing ParseException rather than returning
            // null.
            return DateFormatter.parseForDate($impliedParameter, dateFormat);
        }
        catch (ParseException e)
        {
            // The message includes both the expected format and the input, so a rule author can
            // see which one failed.
            throw new FunctionRuntimeException(Messages.getString("BusinessRulesStringFunctions_InvalidDateFormat1_Error", dateFormat, $impliedParameter));
        }
    }

    /**
     * The two toLong overloads map to toLongA for text and toLongB for double.
     */
    @RuleFunctionInfo(identifier = "toLong", invokeMethod = "toLongA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static long toLong(String $impliedParameter)
    {
        return toLongA($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toLong1", invokeMethod = "toLongB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static long toLong(double $impliedParameter)
    {
        return toLongB($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toLongA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static long toLongA(String $impliedParameter)
    {
        // Only an optional sign followed by decimal digits is accepted, so " 12", "12.5" and
        // values beyond the long range throw NumberFormatException.
        return Long.parseLong($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toLongB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static long toLongB(double $impliedParameter)
    {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
        // values outside the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
        return (long) $impliedParameter;
    }

    @RuleFunctionInfo(identifier = "toDouble", invokeMethod = "toDoubleA", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static double toDouble(String $impliedParameter)
    {
        return toDoubleA($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDouble1", invokeMethod = "toDoubleB", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static double toDouble(Long $impliedParameter)
    {
        return toDoubleB($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDoubleA", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static double toDoubleA(String $impliedParameter)
    {
        // Surrounding whitespace is trimmed, and forms such as "1e3" (giving 1000.0), "NaN" and
        // "Infinity" are accepted. Other text throws NumberFormatException.
        return Double.parseDouble($impliedParameter);
    }

    @RuleFunctionInfo(identifier = "toDoubleB", invokeMethod = "", uiClass = "", isActive = true, isVisible = false, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static double toDoubleB(Long $impliedParameter)
    {
        // Longs above 2^53 may round. For example, 9007199254740993L gives 9007199254740992.0.
        return $impliedParameter.doubleValue();
    }

    @RuleFunctionInfo(identifier = "toBoolean", invokeMethod = "", uiClass = "", isActive = true, isVisible = true, acceptsNull = false, isIdentityFunction = false, isChainable = true)
    public static boolean toBoolean(String $impliedParameter)
    {
        // This never throws. Only "true", in any letter case, gives true, while "yes", "1" and
        // null all give false.
        return Boolean.parseBoolean($impliedParameter);
    }
}
