package com.zallador.rules.utils.log;

import org.apache.commons.logging.impl.LogFactoryImpl;

/**
 * Overwrite the default behaviour of a {@link LogFactoryImpl} to be able to release att Loggers so synchronization between changed
 * log settings and log instances is assure.
 */
public class CustomLogFactory extends LogFactoryImpl {

	@Override
	public void release() {
		super.release();
		// Also drops the cached Log constructor, so the next lookup reads the Log class attribute
		// again.
		logConstructor = null;
	}

}
