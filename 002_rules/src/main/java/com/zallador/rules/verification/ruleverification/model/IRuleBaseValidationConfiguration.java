package com.zallador.rules.verification.ruleverification.model;

public interface IRuleBaseValidationConfiguration {

	/**
	 * Changes the interpretation of detected ranges if dynamics are concerned
	 *
	 * @param value
	 *            If value is set to true, all dynamics are interpreted as true
	 *            e.g. -?d <= x < ?d ==> -INF < x < +INF If value set to false
	 *            then it will be interpreted as -EPSILON < x < EPSILON
	 */
	void setConsiderDynamicsPessimistic(boolean value);
	
	/**
	 * Resets the configuration to its default
	 */
	void resetToDefault();

	/**
	 * Returns the flag set by setConsiderDynamicsPessimistic; true means dynamic values widen a
	 * range to the whole domain.
	 */
	boolean considerDynamicsPessimistic();

}
