package com.zallador.rules.businessrulespackage;

import com.zallador.common.lic.SagLic;
import com.zallador.common.lic.SagLicException;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.license.RulesLicenseInfo.RulesFeature;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.runtime.is.exception.IISExceptionHandler;
import com.wm.app.b2b.server.ServiceException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Manager that checks the license associated with the package.<br><br>
 * 
 * <b>Possible exceptions you might want to handle: </b>
 * <ul>
 * <li>ServiceException</li>
 * </ul>
 *
 */
public class LicenseManager {

	/**
	 * Each run re-validates this manager's license file. A ServiceException is only logged,
	 * because an exception escaping run() would end the Timer thread and cancel all later daily
	 * checks.
	 */
	private static class DailyLicenseCheckTimerTask extends TimerTask {

		private final LicenseManager licenseManager;

		public DailyLicenseCheckTimerTask(LicenseManager licenseManager) {
			this.licenseManager = licenseManager;
		}

		@Override
		public void run() {
			try {
				PackageLoggingHandler.getInstance().debug("0209");
				licenseManager.validateLicense();
			} catch (ServiceException e) {
				PackageLoggingHandler.getInstance().error("0261", e);
			}
		}
	}

	private final IISExceptionHandler excpHandler = new DefaultISExceptionHandler();
	private static final String LICENSE_SUBFOLDER = "config";
	private static final String LICENSE_KEY_FILENAME = "licenseKey.xml";
	private static final String PRODUCT_INFO = "ProductInfo";
	private static final String PRODUCT_CODE = "ProductCode";
	private static final String PRODUCT_VERSION = "ProductVersion";

	private static final String RULES_FEATURES = "RulesFeatures";
	/**
	 * Fallback per feature, used only when reading the feature from the license file throws.
	 * Features not in this map fall back to false.
	 */
	private static final Map<RulesFeature, Boolean> RULES_FEATURES_DEFAULT_VALUES = new HashMap<RulesLicenseInfo.RulesFeature, Boolean>();
	/**
	 * Product codes accepted by checkSagLicProductCode. The match is exact and case-sensitive.
	 */
	private static final List<String> RULES_CODES = new ArrayList<String>();
	private static final String RULES_CODE_WOK = "WOK";
	private static final String RULES_CODE_WOK_AA = "WOKAA";

	/**
	 * Version prefix, not a full version. Any ProductVersion starting with "9." passes, e.g.
	 * "9.5"; "10.1" does not.
	 */
	private static final String RULES_VERSION = "9.";
	private static final String YES = "yes";

	// 30 days before expiration
	static final int DAYS_FOR_LOGGING_BEFORE_EXPIRATION = 30;

	// grace period after expiration in days
	static final int DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION = 15;
	/**
	 * Static, so one timer is shared by every LicenseManager. Starting it from any instance
	 * cancels the one started by another.
	 */
	private static Timer dailyLicenseCheckTimer = null;

	private final String licensePackageDir;
	private final RulesLicenseInfo rulesLicenseInfo = new RulesLicenseInfo();
	private boolean isUnlimited = false;
	/**
	 * Stays 0 until an expired license is checked. isLicenseInGraceMode reads 0 as not expired.
	 */
	private int daysAfterExpirationDate = 0;

	private SagLic sagLic;
	private boolean logGraceTimeMessage = false;

	static {

		RULES_CODES.add(RULES_CODE_WOK);
		RULES_CODES.add(RULES_CODE_WOK_AA);

		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.PublicAPI, false);
		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.ProcessActions, false);
		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.ServiceActions, false);
		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.CreateDataActions, false);
		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.ExternalEventRules, false);
		// Only SynchronousInvokeFromBPM is on when its entry cannot be read. Every other feature
		// needs a readable "yes".
		RULES_FEATURES_DEFAULT_VALUES.put(RulesFeature.SynchronousInvokeFromBPM, true);
	}

	/**
	 * Constructs a new LicenseManager instance using a specified dir for
	 * the rulesWOKlicense package.
	 * 
	 * @param licensePackageDir
	 */
	public LicenseManager(String licensePackageDir) {
		// Kept in a field so tests can replace it via setSagLic. isFeatureEnabled does not use it
		// and creates its own.
		sagLic = new SagLic();
		this.licensePackageDir = licensePackageDir;
		String pathToLicenseFile = getPathToLicenseFile(licensePackageDir);
		PackageLoggingHandler.getInstance().info("0200", pathToLicenseFile);
	}

	/**
	 * Validates package license and performs required shutdowns and additional
	 * warning logs
	 *
	 * @return true if license is valid
	 * @throws ServiceException
	 */
	public final boolean validateLicense() throws ServiceException {

		// Stays false on every caught exception, so any failure reports the license as invalid.
		boolean licenseIsValid = false;
		String pathToLicenseFile = getPathToLicenseFile(licensePackageDir);

		try {
			// Features are read only after the code, version and expiration checks pass. Each
			// enabled feature is passed on its own in a one-element array.
			licenseIsValid = validateLicenseFile(pathToLicenseFile);
			if (licenseIsValid) {
				for (RulesFeature rulesFeature : RulesFeature.values()) {
					boolean defaultValue = false;
					// The guard avoids unboxing a null Boolean for a feature that has no default.
					if (RULES_FEATURES_DEFAULT_VALUES.containsKey(rulesFeature)) {
						defaultValue = RULES_FEATURES_DEFAULT_VALUES.get(rulesFeature);
					}
					boolean featureIsEnabled = isFeatureEnabled(pathToLicenseFile, rulesFeature.toString(), defaultValue);
					if (featureIsEnabled) {
						rulesLicenseInfo.setRulesFeaturesEnabled(new RulesFeature[] { rulesFeature });
					}
				}
			}

		} catch (FileNotFoundException e) {
			// A missing license file is logged with its path and not rethrown; the method returns
			// false.
			PackageLoggingHandler.getInstance().error("0250", e, pathToLicenseFile);
		} catch (SagLicException e) {
			// Failures after the signature check have already stopped the timer and invalidated
			// RES inside validateLicenseFile.
			PackageLoggingHandler.getInstance().error("0250", e);
		} catch (Exception e) {
			PackageLoggingHandler.getInstance().error("0260", e);
			// Any other exception goes to excpHandler; if that returns, false is returned.
			excpHandler.handle(e);
		}
		return licenseIsValid;
	}

	public RulesLicenseInfo getRulesLicenseInfo() {
		return rulesLicenseInfo;
	}

	/**
	 * Starts daily timer, which repeatedly checks the validity of the license. If
	 * it isn't valid, the RES and REDC are invalidated.
	 * 
	 * <pre>
	 * Daily license check is done every 24 hours, but because license's expiration date has a "day" precision, the expiration day is treated as
	 *  "up to 23:59:59 of that day", as a result of that the real grace period can be "15 days and 23 hours and 59 minutes and 59 seconds".
	 * This count of grace haven't been implemented as it is not reasonable
	 * </pre>
	 */
	synchronized void startDailyLicenseCheckTimer() {
		// Restarting replaces the running timer. false cancels it without invalidating the rules
		// engine.
		if (dailyLicenseCheckTimer != null) {
			// Cancel already existing daily check task
			stopDailyLicenseCheckTimer(false);
		}

		// start bring in grace mode only once
		// which means grace log message will be logged through one day cycle
		logGraceTimeMessage = true;
		// The first check runs one period after start, not immediately. E.g. started at 10:30, the
		// first check is at 10:30 the next day, then every 24 h.
		long licenseCheckPeriod = getLicenseCheckPeriod();
		Date nextCheckDate = getNextCheckDate(licenseCheckPeriod);
		PackageLoggingHandler.getInstance().debug("0207", nextCheckDate, licenseCheckPeriod);

		dailyLicenseCheckTimer = new Timer();
		// new Timer() runs on a non-daemon thread until cancelled via stopDailyLicenseCheckTimer.
		dailyLicenseCheckTimer.schedule(new DailyLicenseCheckTimerTask(this), nextCheckDate, licenseCheckPeriod);
	}

	/**
	 * Next check date is calculated relative to package start time (j+1) rather
	 * than absolute check times (j) at say 0:00 AM.
	 * 
	 * It may happen there is unused grace time between midnight and package start
	 * but we may expect package won't be started at midnight precisely
	 * 
	 * @return Next check date calculated relative to current date.
	 */
	Date getNextCheckDate(long licenseCheckPeriod) {
		Date nextCheckDate = new Date(System.currentTimeMillis() + licenseCheckPeriod);
		return nextCheckDate;
	}

	/**
	 * 
	 * @return Period in milliseconds between two revalidations of the license
	 */
	long getLicenseCheckPeriod() {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms.
		long oneDayInMillies = 24 * 60 * 60 * 1000L;
		return oneDayInMillies;
	}

	/**
	 * Stops daily license check
	 */
	public static void stopDailyLicenseCheckTimer(boolean invalidateRES) {
		PackageLoggingHandler.getInstance().debug("0208");
		if (dailyLicenseCheckTimer != null) {
			dailyLicenseCheckTimer.cancel();
			dailyLicenseCheckTimer = null;
		}

		if (invalidateRES) {
			// invalidate consumer and producer
			RESFacade.licenseExpired();
			RuleConsumerISWrapperFactory.licenseExpired();
		}

	}

	/**
	 * 
	 * @param packageDir
	 * @return path to the rulesWOK-license package 'licenseKey.xml' license key
	 */
	final String getPathToLicenseFile(String packageDir) {
		// Only a trailing "/" is removed before joining. E.g. "/opt/pkg/" gives
		// "/opt/pkg/config/licenseKey.xml" where the separator is "/".
		packageDir = StringUtils.removeEnd(packageDir, "/");
		String licensePath = packageDir + File.separator + LICENSE_SUBFOLDER + File.separator + LICENSE_KEY_FILENAME;
		return licensePath;
	}

	/**
	 * Validates license
	 * 
	 * <pre>
	 * Following operations are done <br>
	 * 1. Signature validation <br>
	 * 2. Product code validation <br>
	 * 3. Product version validation <br>
	 * 4. License expiration validation<br>
	 * 
	 * This method supports Grace Mode on expiration<br>
	 * 
	 * Days for logging before expiration are set to 30<br>
	 * 
	 * Days until expiration are set to -15 (15 days after expiration)
	 * </pre>
	 */
	private final boolean validateLicenseFile(String pathToLicenseFile) throws SagLicException, IOException {

		boolean isValid = false;
		PackageLoggingHandler.getInstance().info("0201");
		// Runs before the try below, so a signature failure propagates without the timer stop done
		// in that catch.
		checkSagLicSignature(pathToLicenseFile, sagLic);
		try {
			boolean isProductCodeCorrect = checkSagLicProductCode(pathToLicenseFile, sagLic);
			// Both are read even when the code does not match, so the single log entry below
			// covers either mismatch.
			boolean isProductVersionCorrect = checkSagLicProductVersion(pathToLicenseFile, sagLic);

			if (isProductCodeCorrect && isProductVersionCorrect) {
				isValid = true;

				// An unlimited license skips the day count entirely.
				isUnlimited = checkSagLicUnlimtedExpirationDate(pathToLicenseFile, sagLic);
				if (!isUnlimited) {
					checkSagLicExpirationDate(pathToLicenseFile, sagLic);
				}
			} else {

				// Read again only to report the found values next to the expected ones.
				String productCodeFromLic = getProductCodeFromLic(pathToLicenseFile, sagLic);
				String productVersionFromLic = getProductVersionFromLic(pathToLicenseFile, sagLic);
				PackageLoggingHandler.getInstance().error("0255", null, RULES_CODES, RULES_VERSION, productCodeFromLic,
						productVersionFromLic);
			}
		} catch (SagLicException e) {

			// log message to inform on which step the license is marked as invalid, the
			// invalid is not done here and log message is needed only for tracing
			PackageLoggingHandler.getInstance().trace("0230", e.getMessage());

			// If license is not valid, the stop timer, close producer and consumer
			stopDailyLicenseCheckTimer(true);
			// The timer is stopped and RES invalidated before the exception leaves, so
			// validateLicense only logs it.
			PackageLoggingHandler.getInstance().error("0258", e, e.getMessage());

			throw e;
		}
		// A wrong product code or version does not throw; it gets the same shutdown here as a
		// thrown check.
		if (!isValid) {
			// log message to inform whether the license is marked as in invalid, the
			// invalid is not done here and log message is needed only for tracing
			PackageLoggingHandler.getInstance().trace("0231", isValid);

			// If license is not valid, the stop timer, close producer and consumer
			stopDailyLicenseCheckTimer(true);

		}
		return isValid;
	}

	/**
	 * Any read failure yields defaultValue. A readable value other than "yes" in any case,
	 * including null, yields false.
	 */
	private boolean isFeatureEnabled(String pathToLicenseFile, String featureName, boolean defaultValue) {
		boolean featureIsEnabled = defaultValue;
		try {
			final SagLic sagLic = new SagLic();
			final String featureIsEnabledString = sagLic.LICreadParameter(pathToLicenseFile, RULES_FEATURES, featureName);
			featureIsEnabled = YES.equalsIgnoreCase(featureIsEnabledString);
		} catch (Exception e) {
			// ignore
		}
		return featureIsEnabled;
	}

	private boolean checkSagLicProductVersion(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		boolean isValid = false;
		PackageLoggingHandler.getInstance().info("0205");
		String productVersionStr = getProductVersionFromLic(pathToLicenseFile, sagLic);
		if (productVersionStr != null && productVersionStr.startsWith(RULES_VERSION)) {
			isValid = true;
		}
		return isValid;
	}

	private String getProductVersionFromLic(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		String productVersionStr = sagLic.LICreadParameter(pathToLicenseFile, PRODUCT_INFO, PRODUCT_VERSION);
		return productVersionStr;
	}

	private boolean checkSagLicProductCode(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		PackageLoggingHandler.getInstance().info("0204");
		String productCode = getProductCodeFromLic(pathToLicenseFile, sagLic);
		// A null or unknown code yields false.
		return RULES_CODES.contains(productCode);
	}

	private String getProductCodeFromLic(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		String productCode = sagLic.LICreadParameter(pathToLicenseFile, PRODUCT_INFO, PRODUCT_CODE);
		return productCode;
	}

	/**
	 * <pre>
	 * The expiration date check behavior with grace mode is different on different days
	 * 
	 *   1. Greater then 30 days until expiration - not expired<br>
	 *   2. Less then 30 days before expiration - not expired, but log warning that it will expire soon<br>
	 *   3. After expiration, but before grace time expires - license is expired, but is in grace mode<br>
	 *   4. After expiration, and after grace time expires - license is expired, and is definitely expired<br>
	 * </pre>
	 * 
	 * @param sagLic
	 * @throws SagLicException
	 */
	private void checkSagLicExpirationDate(String pathToLicenseFile, SagLic sagLic) throws SagLicException {

		PackageLoggingHandler.getInstance().info("0206");

		int daysUntilExpirationDate = getDaysUntilExpirationDate(pathToLicenseFile, sagLic);

		PackageLoggingHandler.getInstance().trace("0232", daysUntilExpirationDate);

		// Day 0, expiring today, still counts as valid. E.g. 30 days left logs a warning, 31 does
		// not.
		if (daysUntilExpirationDate >= 0) {
			if (daysUntilExpirationDate <= DAYS_FOR_LOGGING_BEFORE_EXPIRATION) {
				PackageLoggingHandler.getInstance().warn("0210", daysUntilExpirationDate);
			}
		} else {
			daysAfterExpirationDate = getDaysAfterExpirationDate(pathToLicenseFile, sagLic);

			PackageLoggingHandler.getInstance().trace("0233", daysAfterExpirationDate);
			// E.g. 14 days past expiration logs 1 day of grace left. 15 days throws, and
			// validateLicenseFile then stops the timer and invalidates RES.
			if (daysAfterExpirationDate >= DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION) {
				// if license is expired for longer than the grace period throw exception
				PackageLoggingHandler.getInstance().warn("0254", DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION);
				throw new SagLicException(8);
			} else {
				// Set by startDailyLicenseCheckTimer, so no grace warning is logged before the
				// timer has been started.
				if (logGraceTimeMessage) {
					PackageLoggingHandler.getInstance().warn("0211", daysAfterExpirationDate,
							(DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION - daysAfterExpirationDate));
				}
			}
		}
	}

	int getDaysAfterExpirationDate(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		// get corresponding positive value
		int daysAfterExpirationDate = Math.abs(getDaysUntilExpirationDate(pathToLicenseFile, sagLic));
		return daysAfterExpirationDate;
	}

	int getDaysUntilExpirationDate(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		int daysUntilExpirationDate = sagLic.getDaysUntilExpirationDate(pathToLicenseFile, PRODUCT_INFO);
		return daysUntilExpirationDate;
	}

	private boolean checkSagLicUnlimtedExpirationDate(String pathToLicenseFile, SagLic sagLic) throws SagLicException {
		boolean isExpirationDateUnlimted = true;

		try {
			PackageLoggingHandler.getInstance().info("0203");
			isExpirationDateUnlimted = sagLic.isExpirationDateUnlimited(pathToLicenseFile, PRODUCT_INFO);
			return isExpirationDateUnlimted;
		} catch (SagLicException e) {
			PackageLoggingHandler.getInstance().error("0253", e, e.getMessage());
			throw e;
		}
	}

	private void checkSagLicSignature(String pathToLicenseFile, SagLic sagLic) throws IOException, SagLicException {

		try {
			PackageLoggingHandler.getInstance().info("0202");
			String licenseKeyFileContents = getLicenseKeyFileContents(pathToLicenseFile);
			// The signature is checked on the whole file content, while the other checks read
			// fields by path.
			sagLic.LICcheckSignature(licenseKeyFileContents);
		} catch (SagLicException e) {
			PackageLoggingHandler.getInstance().error("0252", e, e.getMessage());
			throw e;
		}
	}

	private final String getLicenseKeyFileContents(String licenseKeyFile) throws IOException {
		File file = new File(licenseKeyFile);
		// This overload of readFileToString decodes with the platform default charset.
		String contents = FileUtils.readFileToString(file);
		return contents;
	}

	public boolean isLicenseUnlimited() {
		return isUnlimited;
	}

	/**
	 * 
	 * @return positive value or 0 if license expires in future.
	 */
	int getDaysAfterExpirationDate() {
		return daysAfterExpirationDate;
	}

	/**
	 * If licenses is expired and not in grace mode returns false.<br>
	 * However if it is in grace mode returns true<br>
	 * 
	 * @return true is license is expired and in grace mode false otherwise
	 */
	public boolean isLicenseInGraceMode() {
		// Uses the value stored by the last validation, not the current file. E.g. 0 gives false,
		// 5 gives true.
		if (getDaysAfterExpirationDate() > DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION) {
			return false;
		} else if (getDaysAfterExpirationDate() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Mocked SagLic passed for test purpose
	 * 
	 * @param sagLic
	 */
	void setSagLic(SagLic sagLic) {
		this.sagLic = sagLic;
	}

	/**
	 * Needed for tests
	 */
	static Timer getDailyLicenseCheckTimer() {
		return dailyLicenseCheckTimer;
	}
}
