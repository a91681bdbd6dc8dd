/*
 * Validates a license key file found at <package dir>/config/licenseKey.xml and, when it passes,
 * enables the default rules features in a RulesLicenseInfo held by this instance. validateLicense
 * runs the checks in a fixed order: signature, product code, product version prefix, then either
 * the unlimited flag or the days left before expiry, with a 30-day warning window and a 15-day
 * grace window after expiry. startDailyLicenseCheckTimer repeats validateLicense once a day on a
 * scheduled executor whose future is kept in a static field, so the timer is shared by all
 * instances. A failed product or expiry check cancels that timer and tells RESFacade and
 * RuleConsumerISWrapperFactory that the license expired.
 */
package com.zallador.rules.businessrulespackage;

import com.zallador.common.lic.SagLic;
import com.zallador.common.lic.SagLicException;
import com.zallador.rules.businessrulespackage.logging.PackageLoggingHandler;
import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.runtime.RESFacade;
import com.zallador.rules.runtime.is.consumer.RuleConsumerISWrapperFactory;
import com.zallador.rules.runtime.is.exception.DefaultISExceptionHandler;
import com.zallador.rules.version.RulesVersion;
import com.wm.app.b2b.server.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides methods to validate the licenseKey.xml and to check the license daily.
 */
public class LicenseManager
{
  private static final String LICENSE_SUBFOLDER = "config";
  private static final String LICENSE_KEY_FILENAME = "licenseKey.xml";
  private static final String PRODUCT_INFO = "ProductInfo";
  private static final String PRODUCT_CODE = "ProductCode";
  private static final String PRODUCT_VERSION = "ProductVersion";

  /**
   * Features missing from this map stay disabled in validateLicense; every feature put here in the
   * static block defaults to true.
   */
  private static final Map<RulesLicenseInfo.RulesFeature, Boolean> RULES_FEATURES_DEFAULT_VALUES = new HashMap<RulesLicenseInfo.RulesFeature, Boolean>();


  /**
   * Accepted values of the license's ProductCode, matched exactly, so a code is valid only if it
   * equals one of the two entries added in the static block.
   */
  private static final List<String> RULES_CODES = new ArrayList<String>();

  private static final String RULES_CODE_WOK = "WOK";
  private static final String RULES_CODE_WOK_AA = "WOKAA";
  /**
   * First entry of the rules version list followed by a dot, used as a prefix for ProductVersion;
   * the dot keeps a longer number that only starts with the same digits from matching.
   */
  private static final String RULES_VERSION = RulesVersion.VERSION.getVersions()[0]+".";

  /**
   * If the license is about to expire, we log a warning message. This field determines how many days before
   * expiration date we should start logging these warning messages.
   */
  final static int DAYS_FOR_LOGGING_BEFORE_EXPIRATION = 30;

  /**
   * If the license has expired, this variable defines the grace period of the length of 15
   * days in which the license is still treated as valid. After 15 days, if the license has
   * still not been updated, the license is treated as invalid.
   */
  final static int DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION = 15;

  /**
   * Static, so starting a new timer or calling stopDailyLicenseCheckTimer acts on whichever timer
   * was stored last, by any instance.
   */
  private static ScheduledFuture<?> dailyLicenseCheckTimer;

  private final String licensePackageDir;

  /**
   * Filled only by successful validations; getRulesLicenseInfo hands out this same object.
   */
  private final RulesLicenseInfo rulesLicenseInfo = new RulesLicenseInfo();

  /**
   * Overwritten by each validation that gets past the product code and version checks; read by
   * isLicenseUnlimited.
   */
  private boolean isUnlimited = false;
  /**
   * Stays 0 until a validation finds the license past its expiry date and is not reset by later
   * validations; isLicenseInGraceMode reads it.
   */
  private int daysAfterExpirationDate = 0;
  /**
   * Replaceable through setSagLic, and every check after that uses the new instance.
   */
  private SagLic sagLic;
  /**
   * Set to true when the daily timer starts and never cleared, so grace-period warning 0211 is
   * logged only from then on.
   */
  private boolean logGraceTimeMessage = false;

  static {
	RULES_CODES.add(RULES_CODE_WOK);
	RULES_CODES.add(RULES_CODE_WOK_AA);
	
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.PublicAPI, Boolean.TRUE);
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.ProcessActions, Boolean.TRUE);
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.ServiceActions, Boolean.TRUE);    
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.PredictiveAnalyticsActions, Boolean.TRUE); 
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.CreateDataActions, Boolean.TRUE); 
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.ExternalEventRules, Boolean.TRUE);
    RULES_FEATURES_DEFAULT_VALUES.put(RulesLicenseInfo.RulesFeature.SynchronousInvokeFromBPM, Boolean.TRUE);
  }

  /**
   * Constructor
   * 
   * @param licensePackageDir package folder containing the license file
   */
  public LicenseManager(String licensePackageDir)
  {
    this.sagLic = new SagLic();
    this.licensePackageDir = licensePackageDir;
    // Only logs where the file is expected; the file is not read until validateLicense.
    String pathToLicenseFile = getPathToLicenseFile(licensePackageDir);
    PackageLoggingHandler.getInstance().info("0200", new Object[]{pathToLicenseFile});
  }

  /**
   * Validates the license file and enables the licensed features.
   * 
   * @return true if license is valid
   */
  public boolean validateLicense() throws ServiceException
  {
    boolean licenseIsValid = false;
    String pathToLicenseFile = getPathToLicenseFile(this.licensePackageDir);

    try
    {
      // Throws instead of returning false when the file is missing, the signature check fails or
      // the grace period has run out; those cases land in the catch blocks below and leave the
      // result false.
      licenseIsValid = validateLicenseFile(pathToLicenseFile);

      if (licenseIsValid)
      {
        RulesLicenseInfo.RulesFeature[] rulesFeatures = RulesLicenseInfo.RulesFeature.values();
        for (RulesLicenseInfo.RulesFeature rulesFeature : rulesFeatures)
        {
          // A feature value absent from RULES_FEATURES_DEFAULT_VALUES keeps false and is never
          // passed to setRulesFeaturesEnabled.
          boolean featureEnabled = false;
          
          // Default is disabled
          if (RULES_FEATURES_DEFAULT_VALUES.containsKey(rulesFeature))
            featureEnabled = RULES_FEATURES_DEFAULT_VALUES.get(rulesFeature);
          
          if (featureEnabled)
          {
            // Each enabled feature is passed on its own in a one-element array.
            this.rulesLicenseInfo.setRulesFeaturesEnabled(new RulesLicenseInfo.RulesFeature[]{rulesFeature});
          }
        }
      }
    } 
    catch (NoSuchFileException e)
    {
        // Files.readAllBytes throws NoSuchFileException when licenseKey.xml is absent, so the
        // expected path is logged with the error.
        PackageLoggingHandler.getInstance().error("0250", e, new Object[]{pathToLicenseFile});
    } 
    catch (SagLicException e)
    {
        // The failing check method has already logged the details, so no parameters are passed
        // here.
        PackageLoggingHandler.getInstance().error("0250", e, new Object[]{});
    } 
    catch (Exception e)
    {
        // Any other failure, including an IOException other than a missing file, is logged and
        // then passed to DefaultISExceptionHandler.
        PackageLoggingHandler.getInstance().error("0260", e, new Object[]{});
        DefaultISExceptionHandler.handle(e);
    }

    return licenseIsValid;
  }

  /**
   * 
   * @return the rulesLicenseInfo
   */
  public RulesLicenseInfo getRulesLicenseInfo()
  {
    return this.rulesLicenseInfo;
  }

  /**
   * BusinessRulesPackage daily license check implementation
   */
  synchronized void startDailyLicenseCheckTimer()
  {
    // Cancels a timer left by an earlier call, even one from another instance, so only one daily
    // check stays scheduled; false avoids notifying the runtime.
    if (dailyLicenseCheckTimer != null)
    {
      LicenseManager.stopDailyLicenseCheckTimer(false);
    }
    
    // From here on, validations during grace time log warning 0211.
    this.logGraceTimeMessage = true;
    Instant nextCheckDate = Instant.now().plus(1, ChronoUnit.DAYS);
    // Logs the expected first run time and the period in milliseconds, 86,400,000 for one day.
    PackageLoggingHandler.getInstance().debug("0207", new Object[]{nextCheckDate, TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)});

    ScheduledFuture<?> scheduledFuture = scheduleLicenseCheckTask();
    dailyLicenseCheckTimer = scheduledFuture;
  }

  private ScheduledFuture<?> scheduleLicenseCheckTask()
  {
    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    // Initial delay and period are both one day, so the first re-check runs a day after
    // scheduling, matching nextCheckDate above, and not immediately.
    ScheduledFuture<?> scheduledFuture = executorService.scheduleAtFixedRate(createLicenseCheckTask(), 1, 1, TimeUnit.DAYS);
    return scheduledFuture;
  }

  private Runnable createLicenseCheckTask()
  {
    // Re-runs the full validateLicense, so a license that has become invalid cancels this very
    // timer from inside the task.
    return () -> {
      try
      {
        PackageLoggingHandler.getInstance().debug("0209", new Object[]{});
        validateLicense();
      } 
      catch (ServiceException e)
      {
        PackageLoggingHandler.getInstance().error("0261", e, new Object[] {});
      }
    };
  }

  long getLicenseCheckPeriod()
  {
    // 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before widening to long.
    long oneDayInMillies = 24 * 60 * 60 * 1000;
    return oneDayInMillies;
  }

  /**
   * Stops the daily license check.
   * 
   * @param invalidateRES whether the runtime is notified that the license has expired
   */
  public static void stopDailyLicenseCheckTimer(boolean invalidateRES)
  {
    PackageLoggingHandler.getInstance().debug("0208", new Object[]{});
    // The null check makes repeated calls harmless; cancel(true) interrupts the check task if it
    // is running at that moment.
    if (dailyLicenseCheckTimer != null)
    {
      dailyLicenseCheckTimer.cancel(true);
      // Clearing the field lets startDailyLicenseCheckTimer and getDailyLicenseCheckTimer see that
      // no timer is active.
      dailyLicenseCheckTimer = null;
    }

    // Only failing validations pass true; restarting the timer and shutdown pass false and so do
    // not notify RESFacade or RuleConsumerISWrapperFactory.
    if (invalidateRES)
    {
      RESFacade.licenseExpired();
      RuleConsumerISWrapperFactory.licenseExpired();
    }
  }

  final static String getPathToLicenseFile(String packageDir)
  {
    // Only one trailing slash is removed: with "/" as File.separator, "/pkg/" gives
    // "/pkg/config/licenseKey.xml" but "/pkg//" gives "/pkg//config/licenseKey.xml".
    packageDir = StringUtils.removeEnd(packageDir, "/");
    String licensePath = packageDir + File.separator + LICENSE_SUBFOLDER + File.separator + LICENSE_KEY_FILENAME;
    return licensePath;
  }

  private final boolean validateLicenseFile(String pathToLicenseFile) throws SagLicException, IOException
  {
    boolean isValid = false;
    PackageLoggingHandler.getInstance().info("0201", new Object[]{});

    // Runs outside the try below, so a bad signature is rethrown without cancelling the timer or
    // notifying the runtime, while failures further down do both.
    checkSagLicSignature(pathToLicenseFile, sagLic);
    try
    {
      boolean isProductCodeCorrect = checkSagLicProductCode(pathToLicenseFile, sagLic);
      boolean isProductVersionCorrect = checkSagLicProductVersion(pathToLicenseFile, sagLic);

      // Expiry is checked only when both code and version match; a mismatch logs the accepted
      // codes and version next to the values found in the file.
      if (isProductCodeCorrect && isProductVersionCorrect)
      {
        isValid = true;

        // For an unlimited license the expiry date is never read, so daysAfterExpirationDate keeps
        // its previous value.
        isUnlimited = checkSagLicUnlimtedExpirationDate(pathToLicenseFile, sagLic);
        if (!isUnlimited)
        {
          // Returns normally while the license is valid or in grace time and throws
          // SagLicException once the grace period has run out.
          checkSagLicExpirationDate(pathToLicenseFile, sagLic);
        }
       
      } 
      else
      {
        String productCodeFromLic = getProductCodeFromLic(pathToLicenseFile, sagLic);
        String productVersionFromLic = getProductVersionFromLic(pathToLicenseFile, sagLic);
        PackageLoggingHandler.getInstance().error("0255", null, new Object[]{RULES_CODES, RULES_VERSION, productCodeFromLic, productVersionFromLic});
      }
    } 
    catch (SagLicException e)
    {
      PackageLoggingHandler.getInstance().trace("0230", new Object[]{e.getMessage()});
      // Stops the daily check and notifies the runtime before rethrowing, so validateLicense logs
      // the failure again and returns false.
      LicenseManager.stopDailyLicenseCheckTimer(true);
      PackageLoggingHandler.getInstance().error("0258", e, new Object[]{e.getMessage()});
      throw e;
    }

    // Reached with false only on a product code or version mismatch, since the other failures
    // throw.
    if (!isValid)
    {
      PackageLoggingHandler.getInstance().trace("0231", new Object[]{isValid});

      LicenseManager.stopDailyLicenseCheckTimer(true);
    }

    return isValid;
  }

  private static boolean checkSagLicProductVersion(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    boolean isValid = false;
    PackageLoggingHandler.getInstance().info("0205", new Object[]{});
    String productVersionStr = getProductVersionFromLic(pathToLicenseFile, license);

    // A missing ProductVersion yields false rather than a NullPointerException.
    if (productVersionStr != null && productVersionStr.startsWith(RULES_VERSION))
    {
      isValid = true;
    }
    return isValid;
  }

  private static String getProductVersionFromLic(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    return license.LICreadParameter(pathToLicenseFile, PRODUCT_INFO, PRODUCT_VERSION);
  }

  private static boolean checkSagLicProductCode(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    PackageLoggingHandler.getInstance().info("0204", new Object[]{});
    String productCode = getProductCodeFromLic(pathToLicenseFile, license);
    // A null or unmatched product code gives false.
    return RULES_CODES.contains(productCode);
  }
    
  private static String getProductCodeFromLic(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    return license.LICreadParameter(pathToLicenseFile, PRODUCT_INFO, PRODUCT_CODE);
  }

  private void checkSagLicExpirationDate(String pathToLicenseFile, SagLic license)
      throws SagLicException
  {
    PackageLoggingHandler.getInstance().info("0206", new Object[]{});
    // Negative values mean the expiry date has passed.
    int daysUntilExpirationDate = getDaysUntilExpirationDate(pathToLicenseFile, license);
    PackageLoggingHandler.getInstance().trace("0232", new Object[]{daysUntilExpirationDate});

    // If the license expires within the next 30 days, a warning is logged.
    if (daysUntilExpirationDate >= 0)
    {
      // Days 0 through 30 inclusive log the warning; 31 days left logs nothing.
      if(daysUntilExpirationDate <= DAYS_FOR_LOGGING_BEFORE_EXPIRATION)
      {
        PackageLoggingHandler.getInstance().warn("0210", new Object[]{daysUntilExpirationDate});
      }
    } 
    else
    {
      // For example -3 days until expiry becomes 3 days after, which is below 15, so the license
      // stays valid and warning 0211 reports 12 days remaining.
      daysAfterExpirationDate = getDaysAfterExpirationDate(pathToLicenseFile, license);
      PackageLoggingHandler.getInstance().trace("0233", new Object[]{daysAfterExpirationDate});
      // The field is updated before this check, so at exactly 15 days it already holds 15 when the
      // exception is thrown.
      if (daysAfterExpirationDate >= DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION )
      {
        // Once the grace period after the expiration date has passed, the license is treated as invalid.
        PackageLoggingHandler.getInstance().warn("0254", new Object[]{DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION});
        // Caught in validateLicenseFile, which cancels the daily timer and notifies the runtime
        // before rethrowing.
        throw new SagLicException(8);
      }
      if (logGraceTimeMessage)
      {
        // License expired but still valid due to grace time
        PackageLoggingHandler.getInstance().warn("0211", new Object[]{daysAfterExpirationDate, DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION - daysAfterExpirationDate});
      }
    }
  }

  int getDaysAfterExpirationDate(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    // Called only after getDaysUntilExpirationDate has returned a negative number, so the result
    // is the count of days since expiry.
    return Math.abs(getDaysUntilExpirationDate(pathToLicenseFile,license));
  }

  int getDaysUntilExpirationDate(String pathToLicenseFile, SagLic license) throws SagLicException
  {
    int daysUntilExpirationDate = license.getDaysUntilExpirationDate(pathToLicenseFile, PRODUCT_INFO);
    return daysUntilExpirationDate;
  }

  private static boolean checkSagLicUnlimtedExpirationDate(String pathToLicenseFile, SagLic license) throws SagLicException
  {
      // The initial true is either overwritten by the call result or abandoned when the call
      // throws.
      boolean isExpirationDateUnlimted = true;

      try
      {
        PackageLoggingHandler.getInstance().info("0203", new Object[]{});
          isExpirationDateUnlimted = license.isExpirationDateUnlimited(pathToLicenseFile, PRODUCT_INFO);
          return isExpirationDateUnlimted;
      } catch (SagLicException e)
      {
        // Logged here with its own code and rethrown, so validateLicenseFile logs it once more as
        // 0258.
        PackageLoggingHandler.getInstance().error("0253", e, new Object[]{e.getMessage()});
          throw e;
      }
  }

  private static void checkSagLicSignature(String pathToLicenseFile, SagLic license) throws IOException, SagLicException
  {
      try
      {
        PackageLoggingHandler.getInstance().info("0202", new Object[]{});

          // Decodes the bytes with the platform default charset; a missing file raises
          // NoSuchFileException, which is not caught here.
          String licenseKeyFileContents = new String(Files.readAllBytes(Paths.get(pathToLicenseFile)));
          license.LICcheckSignature(licenseKeyFileContents);
      }
      catch (SagLicException e)
      {
        PackageLoggingHandler.getInstance().error("0252", e, new Object[]{e.getMessage()});
        throw e;
      }
  }

  /**
   * @return the isUnlimited
   */
  public boolean isLicenseUnlimited()
  {
    return isUnlimited;
  }

  /**
   * @return the daysAfterExpirationDate
   */
  int getDaysAfterExpirationDate()
  {
    return daysAfterExpirationDate;
  }

  /**
   * @return
   *         whether the license has expired and is still within its grace period.
   */
  public boolean isLicenseInGraceMode()
  {
    // True only for 1 through 15 days after expiry: 0 means no validation has found the license
    // expired, and 16 or more is past grace.
    if (getDaysAfterExpirationDate() > DAYS_FOR_GRACE_PERIOD_AFTER_EXPIRATION)
    {
      return false;
    }
    return (getDaysAfterExpirationDate() == 0) ? false : true;
  }

  /**
   * @param sagLic
   *          the sagLic to set
   */
  void setSagLic(SagLic sagLic)
  {
    // Takes effect from the next validateLicense call.
    this.sagLic = sagLic;
  }

  /**
   * @return the dailyLicenseCheckTimer
   */
  static ScheduledFuture<?> getDailyLicenseCheckTimer()
  {
    // Returns null when no timer has been started or after it was stopped.
    return dailyLicenseCheckTimer;
  }

}
