/*
 * Reads transformation chain XML bytes into a TransformationChain through one shared helper bound
 * to this package.
 */
package com.zallador.rules.transformation;

import com.zallador.rules.metaphor.RuleXMLException;
import com.zallador.rules.transformation.exception.RuleProjectTransformationException;
import com.zallador.rules.utils.BaseXMLHelper;

public class TransformationXMLHelper extends BaseXMLHelper {

	private static final String TARGET_PACKAGE = "com.zallador.rules.transformation";
	private static TransformationXMLHelper instance;
	
	public TransformationXMLHelper(String pckg) {
		super(pckg);
	}
	
	public static TransformationXMLHelper getInstance() {
		if (instance == null) {
			instance = new TransformationXMLHelper(TARGET_PACKAGE);
		}
		return instance;
	}

	public TransformationChain loadTransformationXML(byte[] transformationXmlFile)
			throws RuleProjectTransformationException {

		try {
			// A root element mapped to another type fails the cast with ClassCastException; only
			// RuleXMLException is wrapped, with code 0959.
			return (TransformationChain) loadUntypedXML(transformationXmlFile);
		} catch (RuleXMLException e) {
			throw new RuleProjectTransformationException(e, "0959");
		}
	}
}
