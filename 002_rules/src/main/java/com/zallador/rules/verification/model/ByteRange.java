package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

/**
 * This class represents the Byte type interval.
 * It implements the abstract methods of Range class
 * for the Byte type intervals.
 */
public class ByteRange extends WholeNumberRange<Byte>
{
    private final static String HEX_PREFIX = "0x";
    //Hexadecimal string format used to get the string format of bytes values. 
    private final static String BYTE_HEX_FORMAT="0x%02x";
    //Such a format is used in order to print the negative bytes values in their hexa decimal format.
    //Example: the byte value -1 is written as -0x01 instead of 0xff.
    private final static String BYTE_NEGATIVE_HEX_FORMAT="-0x%02x";
    
    /**
     * Hex literals of the bounds, kept beside the numeric bounds and returned as the bound
     * literals. Each is null for an unbounded end.
     */
    private String lowerBoundExpression;
    private String upperBoundExpression;
    

    
    public ByteRange(Byte aSingleValue) throws IllegalArgumentException
    {
	super(aSingleValue);
	lowerBoundExpression = format(aSingleValue);
	upperBoundExpression = lowerBoundExpression;
    }

    public ByteRange(Byte aLowerBound, 
		     Byte aUpperBound) throws IllegalArgumentException
    {
	super(aLowerBound, aUpperBound);
	lowerBoundExpression = format(aLowerBound);
	upperBoundExpression = format(aUpperBound);
    }

   
    
    @Override
    protected ByteRange createNew(Byte aNewLowerBound, 
				  Byte aNewUpperBound)
    {
	return new ByteRange(aNewLowerBound, aNewUpperBound);
    }
    
    @Override
    protected boolean adjacentValues(Byte firstVal, Byte secondVal)
	throws IllegalArgumentException
    {
	if (firstVal.compareTo(secondVal) == 0) 
	{
	    throw new IllegalArgumentException(Messages.getString("Verification.Range_AdjacentWithEqualArgs"));
	}
	// The sum is an int, so 127 + 1 is 128 and never matches a byte. As a result, 127 and -128 are
	// not adjacent, and equal values throw instead of returning false.
	if ((firstVal.byteValue() + 1) == secondVal.byteValue()) 
	{ 
	    return true;
	}
	else if ((secondVal.byteValue() + 1) == firstVal.byteValue()) 
	{ 
	    return true;
	}
	else 
	{ 
	    return false; 
	}
    }
    
    @Override
    public int compareTo(Range<?> aRange)
    {
	int result = super.compareTo(aRange);
	if (result != 0)
	{
	    return result;
	}	
	
	// This is reached only when the base comparison ties, and the cast assumes the other range is
	// also a ByteRange. A missing lower literal sorts first and a missing upper literal sorts
	// last.
	ByteRange byteRange = (ByteRange)aRange;
	if (lowerBoundExpression == null && byteRange.lowerBoundExpression != null)
	{
	    return -1;
	}
	if (upperBoundExpression == null && byteRange.upperBoundExpression != null)
	{
	    return 1;
	}
	
	return 0;
    }
    
    @Override
    protected Object getUpperBoundLiteral()
    {
	return upperBoundExpression;
    }
    @Override
    protected Object getLowerBoundLiteral()
    {
	return lowerBoundExpression;
    }
    
  
    /**
     * Convert the value to it's hexadecimal string format.
     * @param value
     * @return the given value in it's string format
     */
    private String format(Byte value) {
	if (value == null) {
	    return null;
	}
	
	    Byte absoluteByte = value;
	    String format = BYTE_HEX_FORMAT;
	    // Negative values are printed as a sign and magnitude. For example, -1 becomes -0x01
	    // rather than 0xff, and -16 becomes -0x10.
	    if (value < 0) {
		//Compute two's complement if byte is negative.
		Integer twoScomplement = ~value + 1;
		absoluteByte = twoScomplement.byteValue();
		format = BYTE_NEGATIVE_HEX_FORMAT;
	    }
	    String result = String.format(format, absoluteByte);
	
	return result;
    }
    
    /**
     * Convert a string literal of a byte value into a real Byte object.
     * @param byteLiteral
     * @return the byte value
     */
    public static Byte getByte(String byteLiteral) {
	if ( byteLiteral == null) {
	    return null;
	}
	
	// Strips the 0x prefix and parses base 16 with the sign kept. So 0x7f reads back as 127 and
	// -0x01 as -1. Text outside the byte range, such as 0x80, makes parseByte throw
	// NumberFormatException.
	String value = byteLiteral.replace(HEX_PREFIX, "");
	return Byte.parseByte(value, 16);
    }
}
