package com.zallador.rules.businessrulespackage.logging;

import com.zallador.rules.utils.log.FacilityCode;
import com.zallador.rules.utils.log.ILogEntry;
import com.talrero.sc.logging.log4j2.logger.WmJournalLogger;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;

/**
 * Commons-logging <code>Log</code> that writes to the server journal of a rules logging facility.
 * The logging handlers hand it <code>ILogEntry</code> objects; their id is looked up as
 * "&lt;facility code&gt;.&lt;id&gt;" (else as the id itself) in the facility's bundle.
 */
public class WmLog implements Log {

  private FacilityCode facilityCode;

  private RulesLoggingResources resources;

  /**
   * Constructor used by the commons-logging factory.
   * 
   * @param name the name of the log
   */
  public WmLog(String name) {}

  /**
   * Binds this log to the journal logger and the bundle of the given facility.
   * 
   * @param facilityCode the logging facility
   */
  public void initialize(FacilityCode facilityCode) {
    this.facilityCode = facilityCode;
    this.resources = new RulesLoggingResources(facilityCode);
  }

  private WmJournalLogger logger() {
    return resources == null ? null : resources.logger();
  }

  public boolean isTraceEnabled() {
    return logger() != null && logger().isTraceEnabled();
  }

  public boolean isDebugEnabled() {
    return logger() != null && logger().isDebugEnabled();
  }

  public boolean isInfoEnabled() {
    return logger() != null && logger().isInfoEnabled();
  }

  public boolean isWarnEnabled() {
    return logger() != null && logger().isWarnEnabled();
  }

  public boolean isErrorEnabled() {
    return logger() != null && logger().isErrorEnabled();
  }

  public boolean isFatalEnabled() {
    return isErrorEnabled();
  }

  public void trace(Object message) {
    trace(message, null);
  }

  public void trace(Object message, Throwable t) {
    if (isTraceEnabled()) {
      logger().trace(getText(message), t);
    }
  }

  public void debug(Object message) {
    debug(message, null);
  }

  public void debug(Object message, Throwable t) {
    if (isDebugEnabled()) {
      logger().debug(getText(message), t);
    }
  }

  public void info(Object message) {
    info(message, null);
  }

  public void info(Object message, Throwable t) {
    if (isInfoEnabled()) {
      logger().info(getText(message), t);
    }
  }

  public void warn(Object message) {
    warn(message, null);
  }

  public void warn(Object message, Throwable t) {
    if (isWarnEnabled()) {
      logger().warn(getText(message), t);
    }
  }

  public void error(Object message) {
    error(message, null);
  }

  public void error(Object message, Throwable t) {
    if (isErrorEnabled()) {
      logger().error(getText(message), t);
    }
  }

  public void fatal(Object message) {
    fatal(message, null);
  }

  public void fatal(Object message, Throwable t) {
    error(message, t);
  }

  /**
   * The text of a log entry from the facility's bundle, prefixed with its key; any other message
   * as it is.
   */
  private String getText(Object message) {
    if (!(message instanceof ILogEntry)) {
      return String.valueOf(message);
    }
    ILogEntry entry = (ILogEntry) message;
    String key = facilityCode.getFacilityCode() + "." + entry.getId();
    ResourceBundle bundle = resources.bundle();
    if (bundle != null && !bundle.containsKey(key) && bundle.containsKey(entry.getId())) {
      key = entry.getId();
    }
    return "[" + key + "] " + resources.newMessage(key, entry.getSubstitutionParameters()).getMessage();
  }
}
