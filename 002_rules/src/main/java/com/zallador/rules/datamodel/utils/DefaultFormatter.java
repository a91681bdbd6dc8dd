package com.zallador.rules.datamodel.utils;

import com.wm.formatter.UiFormatter;

import java.text.ParseException;

/**
 * This formatter provides a default string representation of an object.
 */
public class DefaultFormatter extends UiFormatter {

  /*
   * (non-Javadoc)
   * 
   * @see com.wm.formatter.Formatter#format(java.lang.Object)
   */
  @Override
  public String format(Object o) throws ParseException {
    // Null is shown as an empty string rather than "null", and no ParseException is ever thrown.
    return o != null ? o.toString() : ""; //$NON-NLS-1$
  }
}
