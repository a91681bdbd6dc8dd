// Stand-in for the maker's logging library (com.talrero.sc.logging.log4j2.logger); written from its callers in 004_rules.
package com.talrero.sc.logging.log4j2.logger;

/**
 * Where the loggers of a factory write: the server id, the event source type and the base
 * logger name.
 */
public final class LoggerFactoryContext
{
  private final String id;
  private final String eventSourceType;
  private final String baseLoggerName;

  private LoggerFactoryContext(String id, String eventSourceType, String baseLoggerName)
  {
    this.id = id;
    this.eventSourceType = eventSourceType;
    this.baseLoggerName = baseLoggerName;
  }

  public static LoggerFactoryContext getInstance(String id, String eventSourceType, String baseLoggerName)
  {
    return new LoggerFactoryContext(id, eventSourceType, baseLoggerName);
  }

  public String getBaseLoggerName()
  {
    return baseLoggerName;
  }

  /** The stand-in writes to the standard error stream, not to a folder. */
  public String getLogDirectoryName()
  {
    return null;
  }

  public String getEventSourceType()
  {
    return eventSourceType;
  }

  @Override
  public String toString()
  {
    return baseLoggerName + "@" + id + " (" + eventSourceType + ")";
  }
}
