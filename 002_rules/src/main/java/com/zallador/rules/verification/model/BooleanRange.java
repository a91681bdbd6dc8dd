/*
 * Specializes the generic range for Boolean values, whose universe runs from FALSE to TRUE. These
 * hooks let the base Range test adjacency, build derived ranges, collapse half-open bounds and
 * negate a single-value range.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the Boolean interval. 
 * It implements the abstract methods of Range class
 * for Boolean intervals.
 */
public class BooleanRange extends Range<Boolean>
{
    public BooleanRange(Boolean aLowerBound, 
			Boolean aUpperBound)
    {
	super(aLowerBound, aUpperBound);
    }
    
    public BooleanRange(Boolean aSingleValue)
    {
	super(aSingleValue);
    }
    
    protected boolean adjacentValues(Boolean firstVal, Boolean secondVal)
	throws IllegalArgumentException
    {
	if (firstVal.compareTo(secondVal) == 0) 
	{
	    throw new IllegalArgumentException(Messages.getString("Verification.Range_AdjacentWithEqualArgs"));
	}
	
	// Once equal arguments have thrown, the two values always differ, so FALSE and TRUE are
	// adjacent.
	if (firstVal.booleanValue() != secondVal.booleanValue())
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }
                    
    
    protected BooleanRange createNew(Boolean aNewLowerBound, 
				     Boolean aNewUpperBound)
    {
	return new BooleanRange(aNewLowerBound, aNewUpperBound);
    }
 
    public Boolean getUniverseLowerBound()
    {
	return Boolean.FALSE;
    }
    
    public Boolean getUniverseUpperBound()
    {
	return Boolean.TRUE; 
    }
    
    /**
     * An open end on a two-value domain leaves one value: FALSE with an open upper end collapses
     * to the closed point FALSE, and TRUE with an open lower end collapses to the closed point
     * TRUE.
     */
    protected void normalize()
    { 
	if ((lowerBound.equals(getUniverseLowerBound())) && upperOpen)
	{
	    upperBound = getUniverseLowerBound();
	    this.upperOpen = false;
	}
	if ((upperBound.equals(getUniverseUpperBound())) && lowerOpen)
	{
	    lowerBound = getUniverseUpperBound();
	    this.lowerOpen = false;
	}
    }
    
    /**
     * Only a single-value range gets a negation, which is the other Boolean; a range with
     * different bounds yields an empty list.
     */
    protected List<Range<Boolean>> typeSpecificNegation()
    {
	List<Range<Boolean>> theRanges = new ArrayList<Range<Boolean>>();
	if (lowerBound.equals(upperBound))
	{
	    if (lowerBound.equals(Boolean.TRUE))
	    {
		theRanges.add(new BooleanRange(Boolean.FALSE));
	    }
	    if (lowerBound.equals(Boolean.FALSE))
	    {
		theRanges.add(new BooleanRange(Boolean.TRUE));
	    }
	}
	return theRanges;
    }
}
