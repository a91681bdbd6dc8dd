package com.zallador.rules.verification.ruleverification.graph;

/**
 * a node which has at least one tag
 * 
 *
 */
public class TaggedNode extends NodeDecorader
{
	/**
	 * RuleBaseGraph uses this tag to mark premise nodes.
	 */
	private boolean isTaged = false;

	public TaggedNode(INode node)
	{
		super(node);
	}

	public boolean isTaged()
	{
		return isTaged;
	}

	public void setTag(boolean value)
	{
		isTaged = value;
	}
}
