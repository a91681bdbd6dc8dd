package com.zallador.rules.verification.model;

/**
 * This class represents a pair of Clause objects (ci, cj). 
 * The pairs of clauses (ci,cj) are used to keep the overlapping.
 *  
 * Individual responsibility: A clause pair is a component of the verification algorithm.
 * 			      So, not for the general use.
 */
public class ClausePair
{
    private Clause ci;
    private Clause cj;
    
    /**
     * Stores the pair in the given order and returns it unchanged. toString calls toString on both
     * clauses, so neither may be null.
     */
    public ClausePair(Clause aCi, Clause aCj)
    {
	ci = aCi;
	cj = aCj;
    }

    public Clause getCi()
    {
	return ci;
    }

    public Clause getCj()
    {
	return cj;
    }
    
    public String toString() 
    {
	StringBuffer sb = new StringBuffer("(");
	sb.append(ci.toString()).append(",");
	sb.append(cj.toString()).append(")");
	
	return sb.toString();
    }
}
