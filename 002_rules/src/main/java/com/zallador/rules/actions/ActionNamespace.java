/*
 * Provides a namespace that answers every node lookup with one ActionService built around a given
 * signature, so code resolving names through a Namespace sees that action's inputs and outputs.
 * All other operations do nothing or return null or false.
 */
package com.zallador.rules.actions;

import com.wm.data.IData;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;

/**
 * Minimal namespace that resolves every node name to the single action service.
 */
public class ActionNamespace extends Namespace {

    private ActionService actionService;
    
    public ActionNamespace(NSSignature actionSignature) {
	// The service is made once, with this namespace as its owner, and that same instance is handed
	// out for every name.
	actionService = new ActionService(this, actionSignature);
    }
    
    @Override
    public NSPackage createPackage(String packageName) {
	return null;
    }

    @Override
    public NSService createService(NSPackage pkg, NSName name, NSServiceType serviceType) {
	return null;
    }

    @Override
    public void deleteNode(NSNode node) {
    }

    @Override
    public NSPackage[] getAllPackages() {
	return null;
    }

    @Override
    public NSNode getNode(NSName name) {
	// The name is ignored, so any name, null included, yields the single service.
	return actionService;
    }

    @Override
    public NSPackage getPackage(String packageName) {
	return null;
    }

    @Override
    public NSInterface getRootNode() {
	return null;
    }

    @Override
    public boolean nodeExists(NSName name) {
	// Reports false even though getNode answers any name, so callers that test existence before
	// calling getNode will not reach the service.
	return false;
    }

    @Override
    public void putNode(NSNode node) {
    }

    @Override
    public void putNode(NSNode node, boolean flag) {
    }

    @Override
    public boolean registerField(NSField field) {
	return false;
    }

    @Override
    public boolean registerRecord(NSRecord record) {
	return false;
    }

    @Override
    public boolean registerSchema(NSSchema schema) {
	return false;
    }

    @Override
    public IData makeNode(NSNode node) {
	return null;
    }

}
