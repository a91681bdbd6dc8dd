/*
 * Combines tree access with the rule base contract in one type.
 */
package com.zallador.rules.verification.ruleverification.graph;

import com.zallador.rules.verification.ruleverification.model.IRuleBase;

public interface IRuleGraph extends ITree, IRuleBase 
{
	
}
