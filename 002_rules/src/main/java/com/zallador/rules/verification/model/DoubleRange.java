/*
 * Specializes Range to Double bounds by passing constructor arguments to Range and overriding
 * createNew with a DoubleRange factory. The main method is a console demonstration. It builds
 * pairs of ranges, changes their end flags with setOpenEnds, and prints the results of adjacent,
 * overlaps, containsValue and merge for each setup. Flags changed by setOpenEnds stay on the
 * object, so each block of output depends on every earlier change to the same range.
 */
package com.zallador.rules.verification.model;

/**
 * Class representing a range of double values
 */
public class DoubleRange extends Range<Double> {
	
    /**
     * Both bounds go to Range's two-argument constructor, which may throw the declared
     * IllegalArgumentException.
     */
    public DoubleRange(Double lowerBound, Double upperBound) 
            throws IllegalArgumentException {
        super(lowerBound, upperBound);
    }
    
	public DoubleRange(Double singleValue)
			throws IllegalArgumentException {
		super(singleValue);
	}


	/**
	 * Builds the result through the two-bound constructor, so any range made by this method has
	 * the DoubleRange type.
	 */
	@Override
	protected DoubleRange createNew(Double lower, Double upper) {
		return new DoubleRange(lower, upper);
	}


	
    public static void main(String[] args) {
        // The ranges 1..2 and 2..3 meet at 2, and adjacent and overlaps are called from each side
        // to show whether the answer depends on direction.
        DoubleRange ir1 = new DoubleRange(1.0d, 2.0d);
        DoubleRange ir2 = new DoubleRange(2.0d, 3.0d);
        System.out.println("" + ir1.toString() + " adjacent to " + 
                          ir2.toString() + " " + ir1.adjacent(ir2));        
        System.out.println("" + ir2.toString() + " adjacent to " + 
                           ir1.toString() + " " + ir2.adjacent(ir1));
        System.out.println("" + ir1.toString() + " overlaps " + 
                          ir2.toString() + " " + ir1.overlaps(ir2));        
        System.out.println("" + ir2.toString() + " overlaps " + 
                           ir1.toString() + " " + ir2.overlaps(ir1));
        
        // Both ends of ir1 are opened and the same four checks are repeated against the unchanged
        // ir2.
        ir1.setOpenEnds(true, true);
        System.out.println("" + ir1.toString() + " adjacent to " + 
                          ir2.toString() + " " + ir1.adjacent(ir2));        
        System.out.println("" + ir2.toString() + " adjacent to " + 
                           ir1.toString() + " " + ir2.adjacent(ir1));
        System.out.println("" + ir1.toString() + " overlaps " + 
                          ir2.toString() + " " + ir1.overlaps(ir2));        
        System.out.println("" + ir2.toString() + " overlaps " + 
                           ir1.toString() + " " + ir2.overlaps(ir1));

        // Now both ranges have both ends open.
        ir2.setOpenEnds(true, true);
        System.out.println("" + ir1.toString() + " adjacent to " + 
                          ir2.toString() + " " + ir1.adjacent(ir2));        
        System.out.println("" + ir2.toString() + " adjacent to " + 
                           ir1.toString() + " " + ir2.adjacent(ir1));
        System.out.println("" + ir1.toString() + " overlaps " + 
                          ir2.toString() + " " + ir1.overlaps(ir2));        
        System.out.println("" + ir2.toString() + " overlaps " + 
                           ir1.toString() + " " + ir2.overlaps(ir1));

        // ir1 is closed again but ir2 keeps both ends open, so this round compares a closed ir1
        // with an open ir2.
        ir1.setOpenEnds(false, false);
        System.out.println("" + ir1.toString() + " adjacent to " + 
                          ir2.toString() + " " + ir1.adjacent(ir2));        
        System.out.println("" + ir2.toString() + " adjacent to " + 
                           ir1.toString() + " " + ir2.adjacent(ir1));
        System.out.println("" + ir1.toString() + " overlaps " + 
                          ir2.toString() + " " + ir1.overlaps(ir2));        
        System.out.println("" + ir2.toString() + " overlaps " + 
                           ir1.toString() + " " + ir2.overlaps(ir1));
        
        
        // t1 takes a null lower bound and t3 a null upper bound. t1 and t2 meet at 18, t2 and t3
        // meet at 65, and t1 and t2 get only their second end flag set.
        DoubleRange t1 = new DoubleRange(null, 18.0);
        t1.setOpenEnds(false, true);
        
        DoubleRange t2 = new DoubleRange(18.0, 65.0);
        t2.setOpenEnds(false, true);
        DoubleRange t3 = new DoubleRange(65.0, null);
        t3.setOpenEnds(false, false);
        
        System.out.println("" + t1.toString() + " adjacent to " + 
                           t2.toString() + " " + t1.adjacent(t2));        

        System.out.println("" + t2.toString() + " adjacent to " + 
                t3.toString() + " " + t2.adjacent(t3));        

        // containsValue on t1 is probed below, at and above 18, and 18.0 is the probe that depends
        // on t1's second flag.
        System.out.println("" + t1.toString() + " contains 0 " + 
                t1.containsValue(0.0d));        
        System.out.println("" + t1.toString() + " contains 17.0 " + 
                t1.containsValue(17.0d));        
        System.out.println("" + t1.toString() + " contains 18.0 " + 
                t1.containsValue(18.0d));        
        System.out.println("" + t1.toString() + " contains 20.0 " + 
                t1.containsValue(20.0d));        
        
        
        System.out.println("" + t1.toString() + " overlaps " + 
                t2.toString() + " " + t1.overlaps(t2));        
        

        // Clearing t1's flags repeats the 18.0 probe and the checks against t2, which still has
        // its second flag set.
        t1.setOpenEnds(false, false);
        System.out.println("" + t1.toString() + " contains 18.0 " + 
                t1.containsValue(18.0d));        

        System.out.println("" + t1.toString() + " adjacent to " + 
                t2.toString() + " " + t1.adjacent(t2));        
        

        System.out.println("" + t1.toString() + " overlaps " + 
                t2.toString() + " " + t1.overlaps(t2));        
        


        // t2 is probed at both bounds and at 64.999999, just under 65.
        System.out.println("" + t2.toString() + " contains 18.0 " + 
                t2.containsValue(18.0d));        
        System.out.println("" + t2.toString() + " contains 65.0 " + 
                t2.containsValue(65.0d));        
        System.out.println("" + t2.toString() + " contains 64.999999 " + 
                t2.containsValue(64.999999d));        

        
        
        // a1 and a2 leave a gap of 1 between 7 and 8, while a3 leaves a gap of 2, between 7 and 9.
        DoubleRange a1 = new DoubleRange(5.0, 7.0);
        DoubleRange a2 = new DoubleRange(8.0, 10.0);
        System.out.println("" + a1.toString() + " adjacent to " + 
                a2.toString() + " " + a1.adjacent(a2));        
        System.out.println("" + a2.toString() + " adjacent to " + 
                a1.toString() + " " + a2.adjacent(a1));
             
        DoubleRange a3 = new DoubleRange(9.0, 10.0);
        System.out.println("" + a1.toString() + " adjacent to " + 
                a3.toString() + " " + a1.adjacent(a3));        
        System.out.println("" + a3.toString() + " adjacent to " + 
                a1.toString() + " " + a3.adjacent(a1));

        // The flags facing the gap are set one at a time: first a1's second flag, then a2's first
        // flag.
        a1.setOpenEnds(false, true);
        System.out.println("" + a1.toString() + " adjacent to " + 
                a2.toString() + " " + a1.adjacent(a2));        
        System.out.println("" + a2.toString() + " adjacent to " + 
                a1.toString() + " " + a2.adjacent(a1));

        a2.setOpenEnds(true, false);
        System.out.println("" + a1.toString() + " adjacent to " + 
                a2.toString() + " " + a1.adjacent(a2));        
        System.out.println("" + a2.toString() + " adjacent to " + 
                a1.toString() + " " + a2.adjacent(a1));
        
        // a2 is reset while a1 keeps its second flag, so this round differs from the first a1/a2
        // round only on a1's side.
        a2.setOpenEnds(false, false);
        System.out.println("" + a1.toString() + " adjacent to " + 
                a2.toString() + " " + a1.adjacent(a2));        
        System.out.println("" + a2.toString() + " adjacent to " + 
                a1.toString() + " " + a2.adjacent(a1));
        
        
        
        // m1 and m2 share the point 5, and merge is printed while both are closed, after m1's
        // second flag is set, and in the final round.
        DoubleRange m1 = new DoubleRange(3.0, 5.0);
        DoubleRange m2 = new DoubleRange(5.0, 7.0);
        
        System.out.println("" + m1.toString() + " adjacent to " + 
                m2.toString() + " " + m1.adjacent(m2));

        System.out.println("" + m1.toString() + " overlaps " + 
                m2.toString() + " " + m1.overlaps(m2));
        
        System.out.println("" + m1.toString() + " merged with " + 
                m2.toString() + " gives " + m1.merge(m2).toString());
        
        
        m1.setOpenEnds(false, true);
        System.out.println("" + m1.toString() + " adjacent to " + 
                m2.toString() + " " + m1.adjacent(m2));
        System.out.println("" + m1.toString() + " overlaps " + 
                m2.toString() + " " + m1.overlaps(m2));
        System.out.println("" + m1.toString() + " merged with " + 
                m2.toString() + " gives " + m1.merge(m2).toString());
        

        // No merge is printed in this round. m2 keeps its first flag through the last round, so
        // the final merge combines a closed m1 with that m2.
        m2.setOpenEnds(true, false);
        System.out.println("" + m1.toString() + " adjacent to " + 
                m2.toString() + " " + m1.adjacent(m2));
        System.out.println("" + m1.toString() + " overlaps " + 
                m2.toString() + " " + m1.overlaps(m2));
                
        m1.setOpenEnds(false, false);
        System.out.println("" + m1.toString() + " adjacent to " + 
                m2.toString() + " " + m1.adjacent(m2));
        System.out.println("" + m1.toString() + " overlaps " + 
                m2.toString() + " " + m1.overlaps(m2));
        System.out.println("" + m1.toString() + " merged with " + 
                m2.toString() + " gives " + m1.merge(m2).toString());
        

        // olap1 runs from a null lower bound to 11 and olap2 from 10 to a null upper bound, so
        // their finite bounds cross over 10..11.
        DoubleRange olap1 = new DoubleRange(null, 11.0);
        olap1.setOpenEnds(false, true);
        DoubleRange olap2 = new DoubleRange(10.0, null);
        olap2.setOpenEnds(true, false);
        
        System.out.println("" + olap1.toString() + " adjacent " + olap2.toString()
                           + " " + olap1.adjacent(olap2));
        System.out.println("" + olap1.toString() + " overlaps " + olap2.toString()
                + " " + olap1.overlaps(olap2));        
        
    }    

}
