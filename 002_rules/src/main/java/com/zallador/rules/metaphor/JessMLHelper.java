package com.zallador.rules.metaphor;

import com.zallador.rules.utils.BaseXMLHelper;

@java.lang.SuppressWarnings("rawtypes")
public final class JessMLHelper extends BaseXMLHelper {
	private static final String TARGET_PACKAGE = "com.zallador.rules.jess";
	
	private static JessMLHelper instance = null;

	private JessMLHelper(String pckg) {
		super(pckg);
	}

	/**
	 * Created on first call and reused afterwards. It is bound to the com.zallador.rules.jess
	 * package, not to this one.
	 */
	public static JessMLHelper getInstance() {
		if (instance == null) {
			instance = new JessMLHelper(TARGET_PACKAGE);
		}
		return instance;
	}
}
