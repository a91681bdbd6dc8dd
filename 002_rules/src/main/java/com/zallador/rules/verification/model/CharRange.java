/*
 * Specializes the whole-number range for Character bounds, giving the factory used to build
 * derived ranges and an adjacency test on char codes.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

/**
 * This class represents the Character type interval.
 * It implements the abstract methods of Range class
 * for the Character type intervals.
 */
public class CharRange extends WholeNumberRange<Character>
{

    public CharRange(Character aLowerBound, 
		     Character aUpperBound) throws IllegalArgumentException
    {
	super(aLowerBound, aUpperBound);
    }
    
    public CharRange(Character aSingleValue) throws IllegalArgumentException
    {
	super(aSingleValue);
    }
    
    @Override
    protected CharRange createNew(Character aNewLowerBound, 
				  Character aNewUpperBound)
    {
	return new CharRange(aNewLowerBound, aNewUpperBound);
    }
    
 
    @Override
    protected boolean adjacentValues(Character firstVal, Character secondVal)
	throws IllegalArgumentException
    {
	if (firstVal.compareTo(secondVal) == 0) 
	{
	    throw new IllegalArgumentException(Messages.getString("Verification.Range_AdjacentWithEqualArgs"));
	}
	if ((firstVal.charValue() + 1) == secondVal.charValue()) 
	{ 
	    return true;
	}
	else if ((secondVal.charValue() + 1) == firstVal.charValue()) 
	{ 
	    return true;
	}
	else 
	{ 
	    return false; 
	}
    }
}
