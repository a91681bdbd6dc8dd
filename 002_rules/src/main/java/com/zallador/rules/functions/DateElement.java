/*
 * Wraps a date held either as a Date or as text of epoch milliseconds, and renders it for
 * persistence or display. getString keeps the milliseconds when persisting, adds the timestamp
 * prefix when prefixTime is set, and otherwise formats with the given DateFormat or the locale's
 * short-date, medium-time form. getElement turns millisecond text into a Date.
 */
package com.zallador.rules.functions;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateElement<T> extends Element<T>
{
    private Locale locale;
    private boolean prefixTime;

    public DateElement(T element)
    {
        this(element, null, false);
    }

    public DateElement(T element, Locale locale, boolean prefixTime)
    {
        super(element);

        this.locale = locale;

        // If no locale is given, the default locale is used, so display formatting below always
        // has a locale from this constructor.
        if (locale == null)
            this.locale = Locale.getDefault();

        this.prefixTime = prefixTime;
    }

    public DateElement(T element, boolean escape)
    {
        super(element, escape);
    }

    String getString(boolean persist, DateFormat dateFormat)
    {
        if (element == null)
            return "null";

        // The prefix check comes before the persist check, so a Date at 1000 ms gives TIME_PREFIX
        // + "1000" even when persisting.
        if (prefixTime)
        {
            String dateLongLiteral = (element instanceof Date) ? Long.toString(((Date) element).getTime()) : element.toString();

            return DateArgument.addTimestampPrefix(dateLongLiteral);
        }

        if (element instanceof Date)
        {
            long time = ((Date) element).getTime();

            if (persist)
                return Long.toString(time);

            if (dateFormat != null)
                return dateFormat.format((Date) element);
            else
                return FunctionsDateFormatter.getShortDateMediumTimeForLocale(Long.toString(time), locale);
        }
        else
        {
            String dateLongLiteral = element.toString();

            if (persist)
                return dateLongLiteral;

            if (dateFormat != null)
                return dateFormat.format(new Date(Long.parseLong(dateLongLiteral)));
            else
                return FunctionsDateFormatter.getShortDateMediumTimeForLocale(dateLongLiteral, locale);
        }
    }

    @Override
    public T getElement()
    {
        if (element == null)
            return null;

        if (element instanceof Date)
            return element;

        // Text that is not a decimal long throws NumberFormatException.
        return (T) new Date(Long.parseLong(element.toString()));
    }
}
