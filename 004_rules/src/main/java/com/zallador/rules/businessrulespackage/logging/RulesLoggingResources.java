/*
 * Keeps a static cache, built once at class load, that maps six logging facilities to their
 * facility code string and bundle name. Each instance looks up its facility in that cache and sets
 * the bundle name. It then creates an internal logger used only for trace checks. Finally, init
 * creates the facility's journal logger and loads its resource bundle. The order matters because
 * both logger creations pass _bundleName to the factory. Failures in init are logged instead of
 * thrown, so the constructor still returns, possibly with a null logger or bundle.
 */
package com.zallador.rules.businessrulespackage.logging;

import com.zallador.g11n.util.wmResourceBundleLoader;
import com.zallador.rules.businessrulespackage.logging.db.AuditingDBFacilityCode;
import com.zallador.rules.businessrulespackage.logging.events.DESEventsFacilityCode;
import com.zallador.rules.runtime.utils.log.CoreFacilityCode;
import com.zallador.rules.utils.log.CommonFacilityCode;
import com.zallador.rules.utils.log.FacilityCode;
import com.talrero.sc.LocalizedMessage;
import com.talrero.sc.logging.log4j2.logger.LoggerFactoryContext;
import com.talrero.sc.logging.log4j2.logger.WmJournalLogger;
import com.talrero.sc.logging.log4j2.logger.WmLoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds the journal logger and resource bundle of a rules logging facility.
 */
public class RulesLoggingResources {

  /**
   * Used only to decide whether the constructor and init emit their own trace messages.
   */
  private WmJournalLogger _myLogger;
  /**
   * Stays null if init fails before the factory returns.
   */
  private WmJournalLogger _logger;
  private String _bundleName;
  /**
   * Stays null if init fails before the bundle is loaded.
   */
  private ResourceBundle _bundle;
  private static String BUNDLE_PACKAGE = "com.zallador.rules.businessrulespackage.logging";
  /**
   * Resolves to the "messages" bundle in this package and is what getBundleName returns for an
   * unregistered facility.
   */
  private static String DEFAULT_BUNDLE = BUNDLE_PACKAGE + ".messages";
  public static final String BUSINESS_RULES_LOG_FACILITY = "Business Rules";

  //
  // Component ID used when creating loggers.
  //
  public static final String COMPONENT_ID = "RUL";
  public static final String NEW_LINE = System.getProperty("line.separator");

  //
  // Cache of facility components, keyed by facility code.
  //
  final static HashMap<FacilityCode, RulesLoggingComp> _facilityToMLCHash =
      new HashMap<FacilityCode, RulesLoggingComp>();

  /**
   * Holds a snapshot of the facility's code string and bundle name, taken once when the entry is
   * built.
   */
  @SuppressWarnings("unused")
  private static class RulesLoggingComp {
    FacilityCode _lf;
    String _facCode;
    String _bundleName;

    public RulesLoggingComp(FacilityCode lf) {
      _lf = lf;
      _facCode = lf.getFacilityCode();
      _bundleName = lf.getBundle();
    }

    public String getBundleName() {
      return _bundleName;
    }

    public String getFacilityCode() {
      return _facCode;
    }

    public FacilityCode getLoggingFacility() {
      return _lf;
    }
  }

  public static final String FACILITY_PROPERTY_FILE_NAME =
      "com.zallador.rules.businessrulespackage.logging.resources.RulesFacilitiesBundle";

  //
  // static initializer: this is where we build the cache of facility components
  //
  static {

    // Each facility instance is created once and used as its own cache key.
    FacilityCode commonFacilityCode = new CommonFacilityCode();
    FacilityCode coreFacilityCode = new CoreFacilityCode();
    FacilityCode packageFacilityCode = new PackageFacilityCode();
    FacilityCode auditingFacilityCode = new AuditingFacilityCode();
    FacilityCode auditingDBFacilityCode = new AuditingDBFacilityCode();
    FacilityCode auditingDESFacilityCode = new DESEventsFacilityCode();

    RulesLoggingComp commonComp = new RulesLoggingComp(commonFacilityCode);
    RulesLoggingComp coreComp = new RulesLoggingComp(coreFacilityCode);
    RulesLoggingComp packageComp = new RulesLoggingComp(packageFacilityCode);
    RulesLoggingComp audditingComp = new RulesLoggingComp(auditingFacilityCode);
    RulesLoggingComp audditingDBComp = new RulesLoggingComp(auditingDBFacilityCode);
    RulesLoggingComp audditingDESComp = new RulesLoggingComp(auditingDESFacilityCode);

    _facilityToMLCHash.put(commonFacilityCode, commonComp);
    _facilityToMLCHash.put(coreFacilityCode, coreComp);
    _facilityToMLCHash.put(packageFacilityCode, packageComp);
    _facilityToMLCHash.put(auditingFacilityCode, audditingComp);
    _facilityToMLCHash.put(auditingDBFacilityCode, audditingDBComp);
    _facilityToMLCHash.put(auditingDESFacilityCode, audditingDESComp);

  } // end of static initializer

  /**
   * Constructor. Creates the logger and bundle for the given facility.
   */
  public RulesLoggingResources(FacilityCode lf) {
    // The bundle name comes from the cached entry for this facility, and it must be set before
    // createMyLogger and init run.
    RulesLoggingComp mlc = _facilityToMLCHash.get(lf);
    _bundleName = mlc.getBundleName();
    // This logger is created before init because the trace checks around init depend on it.
    _myLogger = createMyLogger(); // for internal logging

    if (_myLogger.isTraceEnabled()) {
      PackageLoggingHandler.getInstance().trace("0193", new Object[] {getClass().getName()});
    }

    init(mlc.getFacilityCode());

    if (_myLogger.isTraceEnabled()) {
      Object[] substitutionArguments = new Object[] {getClass().getName(), mlc.getFacilityCode(),
          mlc.getLoggingFacility(), mlc.getBundleName()};
      PackageLoggingHandler.getInstance().trace("0194", substitutionArguments);
    }

  } // end of constructor

  /**
   * init method.
   * 
   * @param facility
   *          string
   */

  private void init(final String facility) {
    // These fixed context values match those in createMyLogger, so both loggers come from the same
    // factory context.
    String inId = "localhost:port";
    String inType = "WEBMETHODS";
    String inLoggerName = "IS";

    try {

      LoggerFactoryContext lfCtx = LoggerFactoryContext.getInstance(inId, inType, inLoggerName);
      WmLoggerFactory wmlf = WmLoggerFactory.getInstance(lfCtx);

      // The journal logger is bound to this facility's bundle, this class's loader, component
      // "RUL" and the facility code string.
      _logger = wmlf.create(_bundleName, getClass().getClassLoader(), COMPONENT_ID, facility);

      if (_myLogger.isTraceEnabled()) {
        PackageLoggingHandler.getInstance().trace("0195",
            new Object[] {lfCtx.getBaseLoggerName(), lfCtx.getLogDirectoryName(),
                lfCtx.getEventSourceType(), COMPONENT_ID, facility, _bundleName, wmlf.toString()});
      }
      // The bundle is loaded for the default locale through the same class loader.
      _bundle = getResourceBundle(_bundleName, getClass().getClassLoader());
    } catch (Throwable t) {
      PackageLoggingHandler.getInstance()
          .error("9001", t, new Object[] {t.getLocalizedMessage(), facility, COMPONENT_ID});
    }
  }

  /**
   * An unregistered facility gets DEFAULT_BUNDLE instead of null.
   */
  public static String getBundleName(final FacilityCode lf) {
    String bn = null;
    RulesLoggingComp mlc = _facilityToMLCHash.get(lf);
    if (mlc != null) {
      bn = mlc.getBundleName();
    } else {
      bn = DEFAULT_BUNDLE;
    }
    return bn;
  }

  private static ResourceBundle getResourceBundle(final String inBundleName,
      final ClassLoader inLoader) {
    return wmResourceBundleLoader.getBundle(inBundleName, Locale.getDefault(), inLoader);
  }

  public static String getFacilityCode(final FacilityCode lf) {
    String retVal = null;
    // A null facility yields null.
    if (lf != null) {
      retVal = _facilityToMLCHash.get(lf).getFacilityCode();
    }
    return retVal;
  }

  /**
   * logger.
   * 
   * @return logger {@link WmJournalLogger}
   */
  public WmJournalLogger logger() {
    return _logger;
  }

  /**
   * bundleName.
   * 
   * @return returns bundle name
   */
  public String bundleName() {
    return _bundleName;
  }

  /**
   * bundle.
   * 
   * @return returns bundle
   */
  public ResourceBundle bundle() {
    return _bundle;
  }

  /**
   * newMessage.
   * 
   * @param inKey
   *          key String value
   * @return returns {@link LocalizedMessage}
   */
  public LocalizedMessage newMessage(final String inKey) {
    // The message resolves its key against this instance's bundle name through this class's
    // loader.
    return new LocalizedMessage(inKey, bundleName(), getClass().getClassLoader());
  }

  /**
   * Format a localized message.
   * 
   * @param inKey
   *          the key to be placed as a string in the message catalog.
   * @param inParams
   *          the corresponding array of variable values that are to replace the ones in the
   *          message.
   * @return a new LocalizedMessage instance.
   */
  public LocalizedMessage newMessage(final String inKey, final Object[] inParams) {
    // Same as the key-only variant, with inParams supplied as substitution values.
    return new LocalizedMessage(inKey, inParams, bundleName(), getClass().getClassLoader());
  }

  /**
   * createMyLogger.
   * 
   * @return returns {@link WmJournalLogger}
   */
  private WmJournalLogger createMyLogger() {
    // A fresh PackageFacilityCode is the lookup key, so the entry is found only if FacilityCode
    // equality matches distinct instances. The resulting logger pairs the package facility code
    // with this instance's bundle name.
    RulesLoggingComp mlc = _facilityToMLCHash.get(new PackageFacilityCode());

    String inId = "localhost:port";
    String inType = "WEBMETHODS";
    String inLoggerName = "IS";

    LoggerFactoryContext lfCtx = LoggerFactoryContext.getInstance(inId, inType, inLoggerName);
    WmLoggerFactory wmlf = WmLoggerFactory.getInstance(lfCtx);

    return wmlf.create(_bundleName, getClass().getClassLoader(), COMPONENT_ID,
        mlc.getFacilityCode());
  }

}
