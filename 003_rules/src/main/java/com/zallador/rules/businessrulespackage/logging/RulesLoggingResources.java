package com.zallador.rules.businessrulespackage.logging;

import com.zallador.g11n.util.wmResourceBundleLoader;
import com.zallador.rules.runtime.utils.log.CoreFacilityCode;
import com.zallador.rules.utils.log.CommonFacilityCode;
import com.zallador.rules.utils.log.FacilityCode;
import com.talrero.sc.LocalizedMessage;
import com.talrero.sc.logging.log4j.LoggerFactoryContext;
import com.talrero.sc.logging.log4j.WmJournalLogger;
import com.talrero.sc.logging.log4j.WmLoggerContext;
import com.talrero.sc.logging.log4j.WmLoggerFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Rules Logging Resources
 */
public class RulesLoggingResources {

	/**
	 * Facility Name
	 */
	public static final String BUSINESS_RULES_LOG_FACILITY = "Business Rules";

	/**
	 * Rules Logging handle.
	 */
	private WmJournalLogger _myLogger;
	
	/**
	 * Journal logger (WEBMETHODS).
	 */
	private WmJournalLogger _logger;

	/**
	 * Name of default resource bundle containing message templates and general
	 * text.
	 */
	private String _bundleName;

	/**
	 * Localized Resource bundle.
	 */
	private ResourceBundle _bundle;

	/**
	 * Rules Business component ID.
	 */
	public static final String COMPONENT_ID = "RUL";

	/** New line constant. */
	public static final String NEW_LINE = System.getProperty("line.separator");

	/**
	 * Bundle package.
	 */
	private static String BUNDLE_PACKAGE = "com.zallador.rules.businessrulespackage.logging";

	/**
	 * Bundle name for the package facility.
	 */
	private static String DEFAULT_BUNDLE = BUNDLE_PACKAGE + ".messages";

	/**
	 * Map of the facilities. Each facility code is mapped to a component
	 * object that holds its bundle name and facility code.
	 */
	static final HashMap<FacilityCode, RulesLoggingComp> _facilityToMLCHash = new HashMap<FacilityCode, RulesLoggingComp>();


	/**
	 * Property file for facility code descriptions.
	 */
	public static final String FACILITY_PROPERTY_FILE_NAME = "com.zallador.rules.businessrulespackage.logging.resources.RulesFacilitiesBundle";

	static {
		// Only these three facilities are registered. The constructor and getFacilityCode fail for
		// any other code, while getBundleName falls back to DEFAULT_BUNDLE.
		FacilityCode commonFacilityCode = new CommonFacilityCode();
		FacilityCode coreFacilityCode = new CoreFacilityCode();
		FacilityCode packageFacilityCode = new PackageFacilityCode();
		RulesLoggingComp commonComp = new RulesLoggingComp(commonFacilityCode);
		RulesLoggingComp coreComp = new RulesLoggingComp(coreFacilityCode);
		RulesLoggingComp packageComp = new RulesLoggingComp(packageFacilityCode);
		_facilityToMLCHash.put(commonFacilityCode, commonComp);
		_facilityToMLCHash.put(coreFacilityCode, coreComp);
		_facilityToMLCHash.put(packageFacilityCode, packageComp);
	}

	/**
	 * Constructor for a RulesLoggingResource.
	 * 
	 * @param lf
	 */
	public RulesLoggingResources(FacilityCode lf) {
		// lf must be one of the registered codes. Otherwise mlc is null and the next line throws
		// NullPointerException.
		RulesLoggingComp mlc = _facilityToMLCHash.get(lf);
		// Must be set before createMyLogger, which builds its context from _bundleName.
		_bundleName = mlc.getBundleName();

		// Rules logger
		_myLogger = createMyLogger();
		if (_myLogger.isTraceEnabled()) {
			PackageLoggingHandler.getInstance().trace("0193",
					new Object[] { getClass().getName() });
		}

		// Runs after _myLogger is created, because init checks that logger's trace level.
		init(mlc.getFacilityCode());

		if (_myLogger.isTraceEnabled()) {
			Object[] substitutionArguments = {
					getClass().getName(),
					mlc.getFacilityCode(),
					mlc.getLoggingFacility(),
					mlc.getBundleName() };
			PackageLoggingHandler.getInstance().trace("0194",
					substitutionArguments);
		}

	}

	/**
	 * Initialize the logger.
	 * 
	 * @param facility
	 */
	private void init(String facility) {
		// Any failure, including errors, is logged under code 9001 and swallowed. _logger or
		// _bundle then stays null, so logger() and bundle() may return null. The bundle is loaded
		// only after the logger was created.
		try {
			WmLoggerContext ctx = WmLoggerContext.getInstance(_bundleName,
					COMPONENT_ID, facility);
			String inId = "localhost:port";
			String inType = "WEBMETHODS";
			String inLoggerName = "IS";
			LoggerFactoryContext lfCtx = LoggerFactoryContext.getInstance(inId,
					inType, inLoggerName);
			WmLoggerFactory wmlf = WmLoggerFactory.getInstance(lfCtx);
			_logger = wmlf.create(ctx, this.getClass().getClassLoader());
			if (_myLogger.isTraceEnabled()) {
				PackageLoggingHandler.getInstance().trace(
						"0195",
						new Object[] { lfCtx.getBaseLoggerName(),
								lfCtx.getLogDirectoryName(),
								lfCtx.getEventSourceType(),
								ctx.getComponentId(), ctx.getSubcomponentId(),
								ctx.getResourceBundleName(), wmlf.toString() });
			}
			_bundle = RulesLoggingResources
					.getResourceBundle(_bundleName, this.getClass()
							.getClassLoader());

		} catch (Throwable t) {
			PackageLoggingHandler.getInstance().error(
					"9001",
					t,
					new Object[] { t.getLocalizedMessage(), facility,
							COMPONENT_ID });
		}
	}

	/**
	 * Get the bundle name for this facility.
	 * 
	 * @param lf
	 * @return
	 */
	public static String getBundleName(FacilityCode lf) {
		String bn = null;
		// Unknown facilities get the package bundle rather than an error.
		RulesLoggingComp mlc = _facilityToMLCHash.get(lf);
		if (mlc != null) {
			bn = mlc.getBundleName();
		} else {
			bn = DEFAULT_BUNDLE;
		}
		return bn;
	}

	/**
	 * Looks up a resource bundle from the given path, for the default locale.
	 * This uses the WebMethods resource bundle loader.
	 * 
	 * @param inBundleName
	 *            the path of the ResourceBundle, which should be a fully
	 *            qualified name.
	 * @param inLoader
	 *            the classloader whose path is searched, not null
	 * @return the ResourceBundle for the default locale.
	 */
	private static ResourceBundle getResourceBundle(String inBundleName,
			ClassLoader inLoader) {
		// Fetched once in init for the locale current at that moment, so later locale changes do
		// not affect an existing instance.
		ResourceBundle bundle = wmResourceBundleLoader
				.getBundle(inBundleName, Locale.getDefault(), inLoader);
		return bundle;
	}

	/**
	 * Get the Rules facility code associated with this logging facility.
	 * 
	 * @param lf
	 *            the logging facility to get.
	 * @return the Rules facility code
	 */
	public static String getFacilityCode(FacilityCode lf) {
		String retVal = null;
		// A null code gives null. A non-null unregistered code throws NullPointerException on the
		// lookup result.
		if (lf != null) {
			retVal = _facilityToMLCHash.get(lf).getFacilityCode();
		}
		return retVal;
	}

	/**
	 * Get our logger.
	 * 
	 * @return my logger.
	 */
	public WmJournalLogger logger() {
		return _logger;
	}

	/**
	 * Get our bundle name.
	 * 
	 * @return my bundleName
	 */
	public String bundleName() {
		return _bundleName;
	}

	/**
	 * Get our bundle.
	 * 
	 * @return my bundle
	 */
	public ResourceBundle bundle() {
		return _bundle;
	}
	
	/**
	 * Creates a new LocalizedMessage with the given key using the bundle name
	 * for the bundle set in <tt>this</tt>
	 * 
	 * @param inKey
	 *            the key to the localizable text in the bundle, not null and
	 *            non-empty.
	 * @return the localized message, not null.
	 */
	public LocalizedMessage newMessage(String inKey) {
		return new LocalizedMessage(inKey, this.bundleName(), this.getClass()
				.getClassLoader());
	}

	/**
	 * Creates a new localized message with the given key and parameters using
	 * the bundle name for the bundle set in <tt>this</tt>. If only a
	 * message key is required, without parameters, then use
	 * {@link #newMessage(String)}.
	 * 
	 * @param inKey
	 *            the key to the localizable text in the bundle, not null and
	 *            non-empty
	 * @param inParams
	 *            the parameters that are passed into the localized message,
	 *            or null if none are required.
	 * @return the localized message.
	 */
	public LocalizedMessage newMessage(String inKey, Object[] inParams) {
		return new LocalizedMessage(inKey, inParams, this.bundleName(), this
				.getClass().getClassLoader());
	}

	/**
	 * Gets the given exception as a string.
	 * 
	 * @param t
	 *            the exception
	 * 
	 * @return the exception as a string
	 */
	public String getExceptionAsString(final Throwable t) {
		// Returns the text printStackTrace writes, including any cause chain.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Creates the logger for the package facility.
	 * 
	 * @return the package facility logger.
	 */
	private WmJournalLogger createMyLogger() {
		WmJournalLogger wjl = null;
		// Always uses the package facility code, whatever facility this instance serves, paired
		// with this instance's bundle name. The lookup with a new instance finds the entry only if
		// FacilityCode compares by value.
		RulesLoggingComp mlc = _facilityToMLCHash
				.get(new PackageFacilityCode());
		WmLoggerContext ctx = WmLoggerContext.getInstance(_bundleName,
				COMPONENT_ID, mlc.getFacilityCode());
		String inId = "localhost:port";
		String inType = "WEBMETHODS";
		String inLoggerName = "IS";
		LoggerFactoryContext lfCtx = LoggerFactoryContext.getInstance(inId,
				inType, inLoggerName);
		WmLoggerFactory wmlf = WmLoggerFactory.getInstance(lfCtx);
		wjl = wmlf.create(ctx, this.getClass().getClassLoader());
		return wjl;

	}

	/**
	 * Definition for a single logging component. Ties together the
	 * logging facility, its facility code and its message bundle name.
	 */
	private static class RulesLoggingComp {
		FacilityCode _lf;
		String _facCode;
		String _bundleName;

		/**
		 * Constructor.
		 * 
		 * @param lf
		 */
		public RulesLoggingComp(FacilityCode lf) {
			// The code and bundle name are read once from the facility and cached.
			_lf = lf;
			_facCode = lf.getFacilityCode();
			_bundleName = lf.getBundle();
		}

		/**
		 * Get the bundle name for this facility
		 * 
		 * @return
		 */
		public String getBundleName() {
			return _bundleName;
		}

		/**
		 * Get the facility code used by Rules logging.
		 * 
		 * @return
		 */
		public String getFacilityCode() {
			return _facCode;
		}

		/**
		 * Get the Rules logging facility that this code is connected to.
		 * 
		 * @return
		 */
		public FacilityCode getLoggingFacility() {
			return _lf;
		}
	}
}
