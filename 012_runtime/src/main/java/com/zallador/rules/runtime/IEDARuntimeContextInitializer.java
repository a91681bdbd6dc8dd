package com.zallador.rules.runtime;

/**
 * Sets up the RE_EDA sub context when initializeContext is called.
 */
public interface IEDARuntimeContextInitializer {

	/**
	 * Initilize RE_EDA sub context.
	 *
	 */
	void initializeContext();
}
