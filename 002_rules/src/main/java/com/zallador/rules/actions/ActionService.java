/*
 * Represents an action as a service node that only carries a signature: getSignature returns the
 * one given at construction, and both invoke variants return null without running anything.
 */
package com.zallador.rules.actions;

import com.wm.data.IData;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.util.Values;

/**
 * Service placeholder that only carries the signature of an action.
 */
public class ActionService extends NSService {
    
    private NSSignature signature;
    
    public ActionService(ActionNamespace actionNS, NSSignature actionSignature) {
	// No service name is passed to the superclass.
	super(actionNS, null);
	signature = actionSignature;
    }

    @Override
    public Values invoke(Values values) throws Exception {
	return null;
    }

    @Override
    public IData invoke(IData pipeline) throws Exception {
	return null;
    }

    @Override
    public NSSignature getSignature() {
	return signature;
    }
    
}
