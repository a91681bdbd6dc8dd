/*
 * Pairs a node with a parent transition node, forming a backward chain.
 */
package com.zallador.rules.verification.ruleverification.graph;

public interface ITransitionNode
{
	ITransitionNode getCurrentParent();

	INode getNode();
}
