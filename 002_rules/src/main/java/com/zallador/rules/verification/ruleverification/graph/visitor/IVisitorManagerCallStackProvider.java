package com.zallador.rules.verification.ruleverification.graph.visitor;

/**
 * {@link IVisitorManager} that provides a {@link ICallstackProvider}
 * 
 * 
 */
public interface IVisitorManagerCallStackProvider extends IVisitorManager, ICallstackProvider {

}
