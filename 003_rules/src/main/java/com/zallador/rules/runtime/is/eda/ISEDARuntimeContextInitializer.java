package com.zallador.rules.runtime.is.eda;

import com.zallador.rules.runtime.IEDARuntimeContextInitializer;
import com.wm.app.b2b.server.InvokeState;

/**
 * Class allowing to store the Invoke state object and then renew it.
 */
public class ISEDARuntimeContextInitializer implements
        IEDARuntimeContextInitializer {
    
    private InvokeState currentInvokeState;
    
    public ISEDARuntimeContextInitializer(InvokeState currentInvokeState){
        this.currentInvokeState = currentInvokeState;
    }

    /**
	 * Creates a new invoke state carrying the user and session of the
	 * saved one.
	 */
    public void initializeContext() {
        // Builds a fresh state on each call, copying only user and session. The saved state itself
        // is left unchanged.
        InvokeState newInvokeState = new InvokeState();
        newInvokeState.setUser(currentInvokeState.getUser());
        newInvokeState.setSession(currentInvokeState.getSession());
        InvokeState.setCurrentState(newInvokeState);
    }

}
