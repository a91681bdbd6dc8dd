/*
 * Specialises WholeNumberRange to Integer by overriding two members: a test for whether two
 * integers are one apart, and a factory that builds a new IntegerRange from two bounds. The
 * constructors pass their arguments straight to the superclass and add no checks of their own. The
 * main method is a console driver. It builds small ranges, flips their ends with setOpenEnds and
 * prints what adjacent, overlaps, contains, containsValue, merge and gap return. It reuses the
 * same objects, so each print depends on the calls made before it in its group.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

/**
 * A simple implementation of WholeNumberRange for Integer values
 *
 * @see WholeNumberRange
 */
public class IntegerRange extends WholeNumberRange<Integer> {

  /**
   * Constructor
   * 
   * @param lowerBound the bottom of the range being modeled
   * @param upperBound the top of the range being modeled
   */
  public IntegerRange(Integer lowerBound, Integer upperBound)
      throws IllegalArgumentException {
    // Bounds go through unchanged, so any IllegalArgumentException comes from the superclass
    // constructor; the parameters are boxed Integers, so null can be passed, as main does.
    super(lowerBound, upperBound);
  }

  /**
   * Constructor for a range which captures a single value
   * 
   * @param singleValue the value 
   */
  public IntegerRange(Integer singleValue) throws IllegalArgumentException {
    // How the one value becomes the range's bounds is decided by the superclass's single-value
    // constructor.
    super(singleValue);
  }
  
  /**
   * Test whether or not two integers are adjacent
   * 
   * @param value1 one of the integer values
   * @param value2 the other integer
   * @return true iff the two values are adjacent to one another
   * 
   * @throws IllegalArgumentException if the two values are equal
   */
  @Override
  protected boolean adjacentValues(Integer value1, Integer value2)
      throws IllegalArgumentException {
    // Equal values throw rather than return false, so two ranges sharing an endpoint, such as 3..5
    // and 5..7, would make the pair 5 and 5 throw here if passed in. A null in either argument
    // also fails, with a NullPointerException from compareTo.
    if (value1.compareTo(value2) == 0)
      throw new IllegalArgumentException(Messages.getString("Verification.Range_AdjacentWithEqualArgs")); //$NON-NLS-1$
    // Adjacent means a difference of exactly one in either direction, so both orders are tested: 3
    // and 4 match here since 3 + 1 == 4. The sum is int arithmetic, so Integer.MAX_VALUE + 1 wraps
    // to Integer.MIN_VALUE and that pair tests as adjacent.
    if (value1.intValue() + 1 == value2.intValue())
      return true;
    // The reverse order: 4 and 3 match here, while 3 and 5 fail both checks and return false.
    if (value2.intValue() + 1 == value1.intValue())
      return true;
    return false;
  }

  /**
   * 
   * @see com.zallador.rules.verification.model.WholeNumberRange#createNew(java.lang.Number, java.lang.Number)
   */
  @Override
  protected IntegerRange createNew(Integer lower, Integer upper) {
     // The covariant return type means any range built through this method is an IntegerRange,
     // with this class's adjacentValues.
     return new IntegerRange(lower, upper);
  }
  /**
   * Prints results and checks none of them, so the output has to be read by eye; the order of
   * setOpenEnds calls decides what each later line reports.
   */
  public static void main(String args[]) {
    // The int literals are autoboxed to Integer; 1..2 and 2..3 share the endpoint 2, and the pairs
    // run with both closed, ir1 open, both open, then only ir2 open.
    IntegerRange ir1 = new IntegerRange(1,2);
    IntegerRange ir2 = new IntegerRange(2,3);
    System.out.println(ir1.toString() + " adjacent to " + ir2.toString() + " " + ir1.adjacent(ir2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(ir2.toString() + " adjacent to " + ir1.toString() + " " + ir2.adjacent(ir1)); //$NON-NLS-1$ //$NON-NLS-2$
    ir1.setOpenEnds(true,true);
    System.out.println(ir1.toString() + " adjacent to " + ir2.toString() + " " + ir1.adjacent(ir2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(ir2.toString() + " adjacent to " + ir1.toString() + " " + ir2.adjacent(ir1)); //$NON-NLS-1$ //$NON-NLS-2$
    ir2.setOpenEnds(true,true);
    System.out.println(ir1.toString() + " adjacent to " + ir2.toString() + " " + ir1.adjacent(ir2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(ir2.toString() + " adjacent to " + ir1.toString() + " " + ir2.adjacent(ir1)); //$NON-NLS-1$ //$NON-NLS-2$
    ir1.setOpenEnds(false,false);
    System.out.println(ir1.toString() + " adjacent to " + ir2.toString() + " " + ir1.adjacent(ir2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(ir2.toString() + " adjacent to " + ir1.toString() + " " + ir2.adjacent(ir1)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // The three ranges meet at 18 and 65, with null for t1's lower and t3's upper bound; t1 and t2
    // start with their upper ends open.
    IntegerRange t1 = new IntegerRange(null,18);
    t1.setOpenEnds(false, true);
    IntegerRange t2 = new IntegerRange(18,65);
    t2.setOpenEnds(false, true);
    IntegerRange t3 = new IntegerRange(65,null);
    t3.setOpenEnds(false, false);
    System.out.println(t1.toString() + " adjacent to " + t2.toString() + " " + t1.adjacent(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t2.toString() + " adjacent to " + t3.toString() + " " + t2.adjacent(t3)); //$NON-NLS-1$ //$NON-NLS-2$
    // Probes below, at and above the shared endpoint 18 while t1's upper end is open; 18 is probed
    // again after t1 is closed.
    System.out.println(t1.toString() + " contains 0 " + t1.containsValue(0)); //$NON-NLS-1$   
    System.out.println(t1.toString() + " contains 17 " + t1.containsValue(17)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " contains 18 " + t1.containsValue(18)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " contains 20 " + t1.containsValue(20)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " overlaps " + t2.toString() + " " + t1.overlaps(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    t1.setOpenEnds(false, false);
    System.out.println(t1.toString() + " contains 18 " + t1.containsValue(18)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " adjacent to " + t2.toString() + " " + t1.adjacent(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t1.toString() + " overlaps " + t2.toString() + " " + t1.overlaps(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t2.toString() + " contains 18 " + t2.containsValue(18)); //$NON-NLS-1$ 
    System.out.println(t2.toString() + " contains 65 " + t2.containsValue(65)); //$NON-NLS-1$ 

    // The bounds 7 and 8 differ by one, which adjacentValues(7, 8) reports as adjacent, while a3
    // starts at 9, two away from 7; the pairs are then repeated with a1's upper and a2's lower end
    // opened.
    IntegerRange a1 = new IntegerRange(5,7);
    IntegerRange a2 = new IntegerRange(8,10);
    System.out.println(a1.toString() + " adjacent to " + a2.toString() + " " + a1.adjacent(a2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a2.toString() + " adjacent to " + a1.toString() + " " + a2.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    IntegerRange a3 = new IntegerRange(9,10);
    System.out.println(a1.toString() + " adjacent to " + a3.toString() + " " + a1.adjacent(a3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a3.toString() + " adjacent to " + a1.toString() + " " + a3.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    a1.setOpenEnds(false,true);
    System.out.println(a1.toString() + " adjacent to " + a2.toString() + " " + a1.adjacent(a2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a2.toString() + " adjacent to " + a1.toString() + " " + a2.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    a2.setOpenEnds(true,false);
    System.out.println(a1.toString() + " adjacent to " + a2.toString() + " " + a1.adjacent(a2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a2.toString() + " adjacent to " + a1.toString() + " " + a2.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    a2.setOpenEnds(false,false);
    System.out.println(a1.toString() + " adjacent to " + a2.toString() + " " + a1.adjacent(a2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a2.toString() + " adjacent to " + a1.toString() + " " + a2.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // m1 and m2 share the endpoint 5. Merge is printed three times: with both ranges closed, with
    // m1's upper end open, and last with only m2's lower end open.
    IntegerRange m1 = new IntegerRange(3,5);
    IntegerRange m2 = new IntegerRange(5,7);
    System.out.println(m1.toString() + " adjacent to " + m2.toString() + " " + m1.adjacent(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " overlaps " + m2.toString() + " " + m1.overlaps(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " merged with " + m2.toString() + " gives " + m1.merge(m2).toString()); //$NON-NLS-1$ //$NON-NLS-2$
    m1.setOpenEnds(false, true);
    System.out.println(m1.toString() + " adjacent to " + m2.toString() + " " + m1.adjacent(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " overlaps " + m2.toString() + " " + m1.overlaps(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " merged with " + m2.toString() + " gives " + m1.merge(m2).toString()); //$NON-NLS-1$ //$NON-NLS-2$
    m2.setOpenEnds(true,false);
    System.out.println(m1.toString() + " adjacent to " + m2.toString() + " " + m1.adjacent(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " overlaps " + m2.toString() + " " + m1.overlaps(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    m1.setOpenEnds(false, false);
    System.out.println(m1.toString() + " adjacent to " + m2.toString() + " " + m1.adjacent(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " overlaps " + m2.toString() + " " + m1.overlaps(m2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(m1.toString() + " merged with " + m2.toString() + " gives " + m1.merge(m2).toString()); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println("Universe is "+m1.getUniverse()); //$NON-NLS-1$
    
    // c2's bounds 6 and 9 lie strictly inside c1's 5 and 10, and c1 is also compared with itself.
    IntegerRange c1 = new IntegerRange(5,10);
    IntegerRange c2 = new IntegerRange(6,9);
    System.out.println(c1.toString() + " contains " + c1.toString() + " " + c1.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c1.toString() + " contains " + c2.toString() + " " + c1.contains(c2)); //$NON-NLS-1$ //$NON-NLS-2$   
    System.out.println(c1.toString() + " overlaps " + c1.toString() + " " + c1.overlaps(c1)); //$NON-NLS-1$ //$NON-NLS-2$   
    System.out.println(c1.toString() + " overlaps " + c2.toString() + " " + c1.overlaps(c2)); //$NON-NLS-1$ //$NON-NLS-2$   
    // c3 has c1's bounds but is a separate object; contains runs both ways as c3's ends are opened
    // lower only, upper only, then both, with c1 closed.
    IntegerRange c3 = new IntegerRange(5,10);
    System.out.println(c1.toString() + " contains " + c3.toString() + " " + c1.contains(c3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c3.toString() + " contains " + c1.toString() + " " + c3.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    c3.setOpenEnds(true,false);
    System.out.println(c1.toString() + " contains " + c3.toString() + " " + c1.contains(c3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c3.toString() + " contains " + c1.toString() + " " + c3.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    c3.setOpenEnds(false,true);
    System.out.println(c1.toString() + " contains " + c3.toString() + " " + c1.contains(c3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c3.toString() + " contains " + c1.toString() + " " + c3.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    c3.setOpenEnds(true,true);
    System.out.println(c1.toString() + " contains " + c3.toString() + " " + c1.contains(c3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c3.toString() + " contains " + c1.toString() + " " + c3.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Bounds 10 and 15 leave room between g1 and g2; the gap is printed as g1's upper and then
    // g2's lower end are opened, then g1 is closed again.
    IntegerRange g1 = new IntegerRange(5,10);
    IntegerRange g2 = new IntegerRange(15,20);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g1.setOpenEnds(false, true);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g2.setOpenEnds(true, false);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g1.setOpenEnds(false, false);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Both ranges meet at 10 and each has that end open, the boundary case for gap.
    IntegerRange g3 = new IntegerRange(5,10);
    g3.setOpenEnds(false, true);
    IntegerRange g4 = new IntegerRange(10,20);
    g4.setOpenEnds(true, false);
    System.out.println(g3.toString() + " gap " + g4.toString() + " " + g3.gap(g4)); //$NON-NLS-1$ //$NON-NLS-2$

    // The bounds cross, since olap2 starts at 10 below olap1's top of 11; the pairs run olap1's
    // upper and olap2's lower flags as open/open, closed/open, closed/closed, open/closed.
    IntegerRange olap1 = new IntegerRange(null, 11);
    olap1.setOpenEnds(false,true);
    IntegerRange olap2 = new IntegerRange(10, null);
    olap2.setOpenEnds(true,false);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    olap1.setOpenEnds(false,false);
    olap2.setOpenEnds(true,false);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    olap1.setOpenEnds(false,false);
    olap2.setOpenEnds(false,false);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    olap1.setOpenEnds(false,true);
    olap2.setOpenEnds(false,false);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // testing flipping
    olap1 = new IntegerRange(null, 10);
    // These ranges end at 10 and start at 11, which adjacentValues(10, 11) reports as adjacent;
    // each relation is printed in both call orders so the answers can be compared.
    olap2 = new IntegerRange(11, null);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap2.toString() + " adjacent " + olap1.toString() + " " + olap2.adjacent(olap1)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap2.toString() + " overlaps " + olap1.toString() + " " + olap2.overlaps(olap1)); //$NON-NLS-1$ //$NON-NLS-2$

  }
}
