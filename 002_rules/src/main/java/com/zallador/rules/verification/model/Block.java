package com.zallador.rules.verification.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The Block implements a distinguishable set of 
 * elements. Blocks generally are used to represent
 * the relationship between rules (Rule) and clauses
 * (Clause) in a decision table.  
 */
public class Block<U>
{
    /**
     * LinkedHashSet keeps elements in insertion order and ignores duplicates, so dump and toString
     * list each element once, in the order added.
     */
    Set<U>     blockSet;
    int        index;

    
    public Block(int i)
    {
        blockSet = new LinkedHashSet<U>();
        index = i;
    }

    public void addClause(U c)
    {
        this.blockSet.add(c);
    }

    public void addClauses(Set<U> c)
    {
        this.blockSet.addAll(c);
    }

    /**
     * Returns the live set, not a copy; changes made through it alter this block.
     */
    public Set<U> getClauses()
    {
        return this.blockSet;
    }

    public int getIndex()
    {
        return this.index;
    }

    public boolean isEmpty()
    {
        return this.blockSet.isEmpty();
    }

    public int size()
    {
        return this.blockSet.size();
    }

    public String toString()
    {
        return blockSet.toString();
    }

    public void dump(IVerificationLogger logger)
    {
        for (U c : getClauses())
        {
            logger.log("    " + c.toString());
        }
    }
}
