// Stand-in for the maker's logging library (com.talrero.sc.logging.log4j2.logger); written from its callers in 004_rules.
package com.talrero.sc.logging.log4j2.logger;

/**
 * Creates the journal loggers of one logger context.
 */
public final class WmLoggerFactory
{
  private final LoggerFactoryContext context;

  private WmLoggerFactory(LoggerFactoryContext context)
  {
    this.context = context;
  }

  public static WmLoggerFactory getInstance(LoggerFactoryContext context)
  {
    return new WmLoggerFactory(context);
  }

  /**
   * A journal logger for a component and facility, e.g. component RUL, facility 0050.
   */
  public WmJournalLogger create(String bundleName, ClassLoader loader, String componentId, String facility)
  {
    return new WmJournalLogger(componentId + "." + facility);
  }

  @Override
  public String toString()
  {
    return "WmLoggerFactory[" + context + "]";
  }
}
