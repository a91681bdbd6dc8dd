package com.zallador.rules.verification.ruleverification.graph;

/**
 * visitor for a graph
 *
 */
public interface INodeExtender
{
	void onNodeExtend(INode n);
}
