/*
 * Forwards an interface and service name with an input pipeline to Integration Server's
 * Service.doInvoke and returns its output pipeline; the factory falls back to this invoker when no
 * context invoker is set.
 */
package com.zallador.rules.actions.serviceinvoker;

import com.wm.app.b2b.server.Service;
import com.wm.data.IData;

/**
 * An implementation of {@link IServiceInvoker} specific to WCC.RES.
 */
public class RESServiceInvoker implements IServiceInvoker {

    @Override
    public IData invoke(String ifcName, String svcName, IData inputPipelineToTheService) throws ISServiceInvocationException {
        IData outPipeline = null;
        try {
            outPipeline = Service.doInvoke(ifcName, svcName, inputPipelineToTheService);
        } catch (Exception e) {
            // Every exception, checked or unchecked, is wrapped, so callers only ever see this
            // subtype of ServiceInvocationException.
            throw new ISServiceInvocationException(e);
        }
        return outPipeline;
    }
}
