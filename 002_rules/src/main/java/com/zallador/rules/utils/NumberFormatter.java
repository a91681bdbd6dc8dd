/*
 * Parses number text with a locale-aware DecimalFormat and writes it again through a UiFormatter
 * from FormatFactory, for doubles or floats, in the default locale, a given locale or the US
 * locale. Two static parsers are kept, one fixed to US and one for the default locale. Every
 * public parsing path clones one of them or builds a new one, so a call never parses with the
 * shared instance. Empty input is returned unchanged and null input throws. The parsed Number goes
 * through toString and Double or Float.valueOf, and output uses Locale.getDefault() unless a
 * locale is given.
 */
package com.zallador.rules.utils;

import com.wm.formatter.FormatFactory;
import com.wm.formatter.UiFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * It is used to format double and float values.
 * 
 * 
 */
public class NumberFormatter {

    private final static DecimalFormat formatterUS = (DecimalFormat) DecimalFormat.getInstance(Locale.US);

    /**
     * Holds the default locale as of class load and is not updated when the default changes until
     * resetLocaleFormatter is called.
     */
    private static DecimalFormat       formatter   = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());

    public static void resetLocaleFormatter() {
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
    }

    public static String formatDouble(String raw) throws Exception {
        return formatDouble(raw, (DecimalFormat) formatter.clone());
    }

    public static String formatFloat(String raw) throws Exception {
        return formatFloat(raw, (DecimalFormat) formatter.clone());
    }

    public static String formatDouble(String raw, Locale inputLocale) throws Exception {
        DecimalFormat df = getDecimalFormatter(inputLocale);
        return formatDouble(raw, df);
    }

    public static String formatFloat(String raw, Locale inputLocale) throws Exception {
        DecimalFormat df = getDecimalFormatter(inputLocale);
        return formatFloat(raw, df);
    }

    public static String formatUSDouble(String raw) throws Exception {
        return formatUSDouble(raw, (DecimalFormat) formatter.clone());
    }

    public static String formatUSFloat(String raw) throws Exception {
        return formatUSFloat(raw, (DecimalFormat) formatter.clone());
    }

    public static String formatDouble(String raw, DecimalFormat decimalFormatter) throws Exception {
        if (raw.isEmpty())
            return raw;
        // DecimalFormat.parse reads from the start and stops at the first character it cannot use,
        // so with a German default "1.234,5x" yields 1234.5. Text that does not start with a
        // number throws ParseException.
        Double db = Double.valueOf(decimalFormatter.parse(raw).toString());
        return formatDouble(db);
    }

    /**
     * raw is supposed to use .
     * 
     * @throws Exception parse exception or NumberFormat exception - only for
     *         invalid values
     */
    public static String parseAndFormatToUsDouble(String raw) throws Exception {
        if (raw.isEmpty())
            return raw;
        // Unlike formatUSDouble, the input is read with US symbols, so "1,234.5" gives 1234.5.
        Double db = Double.valueOf(((DecimalFormat) formatterUS.clone()).parse(raw).toString());
        return formatDouble(db, Locale.US);
    }

    public static String parseAndFormatToUsFloat(String raw) throws Exception {
        if (raw.isEmpty())
            return raw;
        // Going through Float.valueOf rounds the parsed value to float precision before
        // formatting.
        Float fl = Float.valueOf(((DecimalFormat) formatterUS.clone()).parse(raw).toString());
        return formatFloat(fl, Locale.US);
    }

    public static String formatFloat(String raw, DecimalFormat decimalFormatter) throws Exception {
        if (raw.isEmpty())
            return raw;
        Float fl = Float.valueOf(decimalFormatter.parse(raw).toString());
        return formatFloat(fl);
    }

    public static String formatUSDouble(String raw, DecimalFormat decimalFormatter) throws Exception {
        if (raw.isEmpty())
            return raw;
        // Reads with the given formatter, which by default uses the default locale, but writes
        // with Locale.US; a German "1,5" is read as 1.5 and then written in US format.
        Double db = Double.valueOf(decimalFormatter.parse(raw).toString());
        return formatDouble(db, Locale.US);
    }

    public static String formatUSFloat(String raw, DecimalFormat decimalFormatter) throws Exception {
        if (raw.isEmpty())
            return raw;
        Float fl = Float.valueOf(decimalFormatter.parse(raw).toString());
        return formatFloat(fl, Locale.US);
    }

    public static String formatDouble(Double db, Locale locale) throws Exception {
        // 103: double formatter type
        UiFormatter uiformatter = FormatFactory.getFormatterInstance(103, locale);
        return uiformatter.format(db);
    }

    public static String formatFloat(Float fl, Locale locale) throws Exception {
        // 104: float formatter type
        UiFormatter uiformatter = FormatFactory.getFormatterInstance(104, locale);
        return uiformatter.format(fl);
    }

    public static String formatDouble(Double db) throws Exception {
        return formatDouble(db, Locale.getDefault());
    }

    public static String formatFloat(Float fl) throws Exception {
        return formatFloat(fl, Locale.getDefault());
    }

    private static DecimalFormat getDecimalFormatter(Locale inputLocale) {
        DecimalFormat df;
        if (inputLocale == null) {
            df = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        } else if (inputLocale == Locale.US) {
            df = (DecimalFormat) formatterUS.clone();
        } else if (inputLocale == Locale.getDefault()) {
            // This clone carries the locale stored in formatter, which differs from the current
            // default if the default changed since the last reset.
            df = (DecimalFormat) formatter.clone();
        } else {
            df = (DecimalFormat) NumberFormat.getInstance(inputLocale);
        }
        return df;
    }

}
