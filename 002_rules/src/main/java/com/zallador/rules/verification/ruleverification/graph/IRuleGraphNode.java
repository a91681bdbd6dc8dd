package com.zallador.rules.verification.ruleverification.graph;

/**
 * object can be used as an graph node
 *
 */
public interface IRuleGraphNode
{

}
