/*
 * Marshals composite assets by passing them unchanged to the inherited AcdlManager marshal, with
 * the same writer and the same exceptions.
 */
package com.zallador.rules.acdl;

import com.talrero.deployer.common.acdl.AcdlCompositeAsset;
import com.talrero.deployer.common.acdl.AcdlManager;

import java.io.Writer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

public class BusinessRulesAcdlManager extends AcdlManager {
    @Override
    public void marshal(AcdlCompositeAsset compositeAsset, Writer writer) throws PropertyException, JAXBException {
        super.marshal(compositeAsset, writer);
    }
}
