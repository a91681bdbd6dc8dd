package com.zallador.rules.runtime.exception;

import com.zallador.rules.license.RulesLicenseInfo;
import com.zallador.rules.utils.log.NoLogTesting;

import java.util.HashSet;
import java.util.Set;

/**
 * Checked exception carrying the rule features that are used but not licensed, given as one
 * feature or as a set. The message shows that feature or set in brackets.
 */
@NoLogTesting
public class RESLicenseFeatureException extends RESBusinessException {

  private static final long serialVersionUID = 2717487670796166278L;
  private final Set<RulesLicenseInfo.RulesFeature> unlicensedFeatures;

  public RESLicenseFeatureException(RulesLicenseInfo.RulesFeature unlicensedFeature) {
    super(String.format("The following feature is used but not licensed: [%s]", unlicensedFeature)); 
    // Wraps the single feature in a new mutable HashSet, so getUnlicensedFeatures returns a set
    // whichever constructor was used.
    unlicensedFeatures = new HashSet<>();
    unlicensedFeatures.add(unlicensedFeature);
  }

  public RESLicenseFeatureException(Set<RulesLicenseInfo.RulesFeature> unlicensedFeatures) {
    super(String.format("The following features are used but not licensed: [%s]", unlicensedFeatures));
    // Keeps the passed set as it is, without copying. Later changes to that set show in
    // getUnlicensedFeatures but not in the message, which was already formatted.
    this.unlicensedFeatures = unlicensedFeatures;
  }
  
  public Set<RulesLicenseInfo.RulesFeature> getUnlicensedFeatures() {
    return unlicensedFeatures;
  }

}
