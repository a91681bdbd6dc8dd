/*
 * Fixes the three values handed to FacilityCode for the runtime's core logging facility.
 */
package com.zallador.rules.runtime.utils.log;

import com.zallador.rules.utils.log.FacilityCode;

public class CoreFacilityCode extends FacilityCode {

	/**
	 * constructor
	 */
	public CoreFacilityCode() {
		super("0010", "Core", "com.zallador.rules.runtime.utils.log.messages");
	}

}
