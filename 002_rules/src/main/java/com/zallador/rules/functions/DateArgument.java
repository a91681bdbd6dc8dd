package com.zallador.rules.functions;

import com.zallador.rules.datamodel.DataTypeModel;
import com.zallador.rules.utils.DateFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a single date argument.
 *
 */

public class DateArgument extends Argument
{
    /**
     * Set only by transformDate. In display mode it shows the raw time with TIME_PREFIX instead of
     * a formatted date.
     */
    private boolean prefixTime = false;

    /**
     * Constructor.
     *
     * @param value A String.
     */
    public DateArgument(String value)
    {
        super(value);
    }

    public DateArgument()
    {
        super();
    }

    // Persisted values keep the wrapped time in ms; otherwise the date is formatted
    // for display and wrapped only if requested.
    @Override
    public String getValue(boolean wrap, boolean persist)
    {
        // Null or null-argument values give the Java null symbol in both persist and display
        // modes.
        if (value == null || isNullArgument(value))
            return getJavaNullSymbol();

        if (persist)
        {
            return ParameterHelper.wrapDate(value);
        }
        else
        {
            String result = value;

            DateFormat dateFormat = getDateFormat();

            if (dateFormat != null)
            {
                // A date format takes precedence, so prefixTime has no effect here. value must
                // parse as a long, or NumberFormatException is thrown.
                long time = Long.parseLong(result);

                result = dateFormat.format(new Date(time));
            }
            else
            {
                Locale locale = getLocale();

                if (locale == null)
                    locale = Locale.getDefault();

                if (prefixTime)
                    result = addTimestampPrefix(value);
                else
                    result = FunctionsDateFormatter.getShortDateMediumTimeForLocale(result, locale);
            }

            if (wrap)
                result = ParameterHelper.wrapDate(result);

            return result;
        }
    }

    /**
     * Throw an MethodCall unsupported exception. Overload this method in the
     * subclass if calling it is valid.
     *
     * @param typedValue Object.
     */
    @Override
    public void setTypedValue(Object typedValue) throws FunctionsException
    {
        // Only a Date can be stored; use setTypedValue(Date).
        throwUnsupportedMethodCall();
    }

    /**
     * Sets the typed value from the given date and stores its time in ms as the value.
     */
     public void setTypedValue(Date date)
     {
        typedValue = date;

        // A null date clears typedValue but leaves the previous value string in place.
        if (date != null)
        {
            value = Long.toString(date.getTime());

        }
     }

    /**
     * This method is used to instantiate the parameter into the type expected
     * by the function invocation. This will be invoked by the FunctionCall object
     * so that it instantiates its Java value once the signature is known (at
     * function call parsing time).
     */
    @Override
    public void setTypedValue() throws FunctionsException
    {
        setTypedValue(getRoot().getLocale(), getDateFormat());
    }

    /**
     * Private method workhorse that instantiates the parameter into the type expected
     * by the function invocation. This will be invoked by the FunctionCall object
     * so that it instantiates its Java value once the signature is known (at
     * function call parsing time).
     *
     * @param locale Locale.
     */
    private void setTypedValue(Locale locale, DateFormat dateFormat) throws FunctionsException
    {
        FunctionsException fe = null;

        if (value == null || isNullArgument(value))
        {
            typedValue = null;
            return;
        }
        else
        {
            FunctionParameter functionParameter = this.getFormalArgument();

            if (functionParameter == null)
            {
                // Without a formal argument there is no expected type to check against. typedValue
                // is left unchanged and the error is reported.
                fe = new FunctionsException("1320", new String[] { value, getParentName() });

                handleError(fe);

                return;
            }

            boolean invalidDate = true;

            // Only wrapped date literals are parsed. An unwrapped value stays invalid and raises
            // error 1300.
            if (ParameterHelper.isDate(value))
            {
                String dateLiteral = ParameterHelper.stripDateWrapper(value);
                Date date = null;

                try
                {
                    // A milliseconds literal is tried first. NumberFormatException is an
                    // IllegalArgumentException, so non-numeric text falls through to the formatted
                    // parse.
                    date = new Date(Long.parseLong(dateLiteral));
                }
                catch (IllegalArgumentException e)
                {
                    try
                    {
                        // Fall back to parsing as formatted date

                        if (dateFormat != null)
                            date = dateFormat.parse(dateLiteral);
                        else
                            date = DateFormatter.parseForDate(dateLiteral, locale);
                    }
                    catch (ParseException e1) { /* Just fall through */ }
                }

                // A swallowed ParseException leaves date null, which is reported below as error
                // 1300.
                typedValue = date;

                invalidDate = typedValue == null;

                // Normalizes value to epoch milliseconds, so later persistence writes milliseconds
                // even if the literal was formatted text.
                if (date != null && !invalidDate)
                    value = Long.toString(date.getTime());
            }

            if (invalidDate)
            {
                int type = functionParameter.getParamType();
                String expectedType = DataTypeModel.getJavaDataTypeForSlotDataType(type, DIM_0);
                fe = new FunctionsException("1300", new String[] { value, expectedType });
            }

            if (fe != null)
                handleError(fe);
        }
    }

    /**
     * Strips the date wrapper from the value and marks it to be shown with a
     * timestamp prefix.
     */
    @Override
    void transformDate()
    {
        // value is left as the bare milliseconds string, without the wrapper.
        String dateAsLong = ParameterHelper.stripDateWrapper(value);

        value = dateAsLong;

        prefixTime = true;
    }

    public static String addTimestampPrefix(String timeLongValue)
    {
        return ParameterHelper.TIME_PREFIX + timeLongValue;
    }

    public static String removeTimestampPrefix(String prefixedValue)
    {
        // Inverse of addTimestampPrefix. Null or unprefixed input is returned unchanged.
        if (prefixedValue != null && prefixedValue.startsWith(ParameterHelper.TIME_PREFIX))
            return prefixedValue.substring(ParameterHelper.TIME_PREFIX.length());

        return prefixedValue;
    }
}
