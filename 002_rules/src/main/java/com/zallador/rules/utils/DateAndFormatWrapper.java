/*
 * Holds a Date together with how it should be written out: a DateFormat, a format number and a
 * literal string. Every constructor chains to the four-argument one, and the shorter ones pass -1
 * as the format number. That constructor fills in the literal by formatting the date, but only
 * when no literal is given and both date and format are present. The setters change only their own
 * field, so the literal is not refreshed after setDate or setDateFormat.
 */
package com.zallador.rules.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * 
 * <p>This class is used to get the optimized litteral representation of a Date. It gives a DateFormat if    
 * it is fixed or the number of the DateFormat to use.</p>
 */
public class DateAndFormatWrapper {

    /**
     * Date.
     */
    private Date date;

    /**
     * Date format.
     */
    private DateFormat dateFormat;

    /**
     * Every constructor overwrites this starting value with its own number.
     */
    private int formatNumber = 0;

    private String dateLiteral;
    
    public DateAndFormatWrapper(Date date, String dateLiteral) {
        this(date, null, dateLiteral, -1);
    }
    public DateAndFormatWrapper(Date date, DateFormat dateFormat) {
        this(date, dateFormat, null, -1);
        if (date != null && dateFormat != null)
            dateLiteral = dateFormat.format(date);
    }

	public DateAndFormatWrapper(Date date, DateFormat dateFormat, String dateLiteral) {
		this(date, dateFormat, dateLiteral, -1);
	}

	public DateAndFormatWrapper(Date date, DateFormat dateFormat, String dateLiteral, int formatNumber) {
		this.date = date;
		this.dateFormat = dateFormat;
		this. formatNumber = formatNumber;
		this.dateLiteral = dateLiteral;
		// A literal the caller supplies is kept as given, even if it differs from what the format
		// would produce.
		if (dateLiteral == null && dateFormat != null && date != null)
			this.dateLiteral = dateFormat.format(date);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public int getFormatNumber() {
		return formatNumber;
	}

	public void setFormatNumber(int formatNumber) {
		this.formatNumber = formatNumber;
	}
    
    public String getDateLiteral() {
        return dateLiteral;
    }
    public void setDateLiteral(String dateLiteral) {
        this.dateLiteral = dateLiteral;
    }
}
