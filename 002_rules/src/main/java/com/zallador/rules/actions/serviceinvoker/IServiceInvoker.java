package com.zallador.rules.actions.serviceinvoker;

import com.wm.data.IData;

/**
 * An interface to invoke Service functionality in Integration Server that are common to both RES and MES.
 */
public interface IServiceInvoker {
    /**
     * Invoke a service in RES/MES.
     *
     * @param ifcName                   Interface name.
     * @param svcName                   Service name.
     * @param inputPipelineToTheService Input pipeline to the service.
     * @return Output pipeline from the service.
     */
    IData invoke(String ifcName, String svcName, IData inputPipelineToTheService) throws ServiceInvocationException;
}
