package com.zallador.rules.auditing;

/**
 * This interface is used to set the Auditing EDA on /Off
 */
public interface IConfigurationManager {
	/** rule auditing event name */
	public final static String RMC_SAVE_EVENT = "fireRmcSaveEvent"; //$NON-NLS-1$

	/**
	 * Decides by event name, such as RMC_SAVE_EVENT, whether that event is fired.
	 */
	boolean shouldFireEvent(String eventName);

}
