// Stand-in for the maker's logging library (com.talrero.sc.logging.log4j2.logger); written from its callers in 004_rules.
// It logs through java.util.logging (logger "<component>.<facility>", e.g. RUL.0050; level INFO unless
// a java.util.logging configuration says otherwise) and writes one line per entry to standard error;
// stack traces only at level FINE or finer.
package com.talrero.sc.logging.log4j2.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The server journal logger of one component and facility.
 */
public class WmJournalLogger
{
  private static final Handler HANDLER = createHandler();

  private final Logger logger;

  WmJournalLogger(String name)
  {
    logger = Logger.getLogger(name);
    synchronized (HANDLER)
    {
      if (logger.getUseParentHandlers())
      {
        logger.setUseParentHandlers(false);
        logger.addHandler(HANDLER);
      }
    }
  }

  public boolean isTraceEnabled()
  {
    return logger.isLoggable(Level.FINER);
  }

  public boolean isDebugEnabled()
  {
    return logger.isLoggable(Level.FINE);
  }

  public boolean isInfoEnabled()
  {
    return logger.isLoggable(Level.INFO);
  }

  public boolean isWarnEnabled()
  {
    return logger.isLoggable(Level.WARNING);
  }

  public boolean isErrorEnabled()
  {
    return logger.isLoggable(Level.SEVERE);
  }

  public void trace(String message, Throwable t)
  {
    logger.log(Level.FINER, message, t);
  }

  public void debug(String message, Throwable t)
  {
    logger.log(Level.FINE, message, t);
  }

  public void info(String message, Throwable t)
  {
    logger.log(Level.INFO, message, t);
  }

  public void warn(String message, Throwable t)
  {
    logger.log(Level.WARNING, message, t);
  }

  public void error(String message, Throwable t)
  {
    logger.log(Level.SEVERE, message, t);
  }

  private static Handler createHandler()
  {
    Handler handler = new ConsoleHandler();
    handler.setLevel(Level.ALL);
    handler.setFormatter(new Formatter()
    {
      @Override
      public String format(LogRecord record)
      {
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
        line.append(" [").append(record.getLoggerName()).append("] ");
        line.append(levelName(record.getLevel())).append(' ').append(record.getMessage());
        line.append(System.lineSeparator());
        // The stack trace of a logged exception is written only when debug output is on.
        if (record.getThrown() != null && Logger.getLogger(record.getLoggerName()).isLoggable(Level.FINE))
        {
          StringWriter trace = new StringWriter();
          record.getThrown().printStackTrace(new PrintWriter(trace));
          line.append(trace);
        }
        return line.toString();
      }
    });
    return handler;
  }

  private static String levelName(Level level)
  {
    if (level.intValue() >= Level.SEVERE.intValue())
      return "ERROR";
    if (level.intValue() >= Level.WARNING.intValue())
      return "WARN";
    if (level.intValue() >= Level.INFO.intValue())
      return "INFO";
    if (level.intValue() >= Level.FINE.intValue())
      return "DEBUG";
    return "TRACE";
  }
}
