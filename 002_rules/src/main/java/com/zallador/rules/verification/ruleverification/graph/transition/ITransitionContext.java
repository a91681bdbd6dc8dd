package com.zallador.rules.verification.ruleverification.graph.transition;

/**
 * defines an object that can be queried by Visitors in the
 * {@link TreeTransition}
 * 
 */
public interface ITransitionContext {

}
