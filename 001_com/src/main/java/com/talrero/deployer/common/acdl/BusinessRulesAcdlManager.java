/*
 * Subclass of AcdlManager whose two overrides only call the superclass methods, so reading and
 * writing ACDL data behave exactly as AcdlManager defines them.
 */
package com.talrero.deployer.common.acdl;

import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class BusinessRulesAcdlManager extends AcdlManager {
	@Override
	protected Object unmarshal(Reader reader) throws Exception {
		return super.unmarshal(reader);
	}

	/**
	 * Passes the asset and writer unchanged to the parent, and its PropertyException and
	 * JAXBException propagate to the caller.
	 */
	@Override
	public void marshal(AcdlCompositeAsset acdlCompositeAsset, Writer writer) throws PropertyException, JAXBException {
		super.marshal(acdlCompositeAsset, writer);
	}
}
