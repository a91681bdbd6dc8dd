/*
 * Specialises WholeNumberRange to Long, the same way the Integer version does, but with long
 * arithmetic, so it can hold bounds beyond the int range. Its two overrides test whether two longs
 * differ by exactly one and build a new LongRange from a pair of bounds. The constructors delegate
 * to the superclass without checks of their own. The main method runs the same console scenarios
 * as the Integer version with long literals and ends by printing one range whose bounds exceed
 * Integer.MAX_VALUE.
 */
package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

/**
 * A simple implementation of WholeNumberRange for Long values
 *
 * @see WholeNumberRange
 */
public class LongRange extends WholeNumberRange<Long> {

  /**
   * Constructor
   * 
   * @param lowerBound the bottom of the range being modeled
   * @param upperBound the top of the range being modeled
   */
  public LongRange(Long lowerBound, Long upperBound)
      throws IllegalArgumentException {
    // Both bounds are boxed Longs, so null is accepted here and handed on; any
    // IllegalArgumentException is raised by the superclass constructor.
    super(lowerBound, upperBound);
  }

  /**
   * Constructor for a range which captures a single value
   * 
   * @param singleValue the value 
   */
  public LongRange(Long singleValue) throws IllegalArgumentException {
    // The superclass's single-value constructor decides how the one value becomes the bounds.
    super(singleValue);
  }
  
  /**
   * Test whether or not two longs are adjacent
   * 
   * @param value1 one of the long values
   * @param value2 the other long
   * @return true iff the two values are adjacent to one another
   * 
   * @throws IllegalArgumentException if the two values are equal
   */
  @Override
  protected boolean adjacentValues(Long value1, Long value2)
      throws IllegalArgumentException {
    // Two equal longs are rejected with an exception rather than a false result, so callers must
    // handle the shared-endpoint case, such as 5 and 5 from 3..5 and 5..7, before calling. A null
    // argument fails at compareTo with a NullPointerException.
    if (value1.compareTo(value2) == 0)
      throw new IllegalArgumentException(Messages.getString("Verification.Range_AdjacentWithEqualArgs")); //$NON-NLS-1$
    // Uses long arithmetic, so 1000000000000000000 and 1000000000000000001 test as adjacent
    // without leaving the long range; only Long.MAX_VALUE + 1 wraps, to Long.MIN_VALUE, making
    // that extreme pair test as adjacent.
    if (value1.longValue() + 1 == value2.longValue())
      return true;
    // Checks the other order, so 8 and 7 match as well as 7 and 8; 7 and 9 reach the final false.
    if (value2.longValue() + 1 == value1.longValue())
      return true;
    return false;
  }

  /**
   * 
   * @see com.zallador.rules.verification.model.WholeNumberRange#createNew(java.lang.Number, java.lang.Number)
   */
  @Override
  protected LongRange createNew(Long lower, Long upper) {
     // The covariant return type means any range built through this method is a LongRange rather
     // than a bare WholeNumberRange.
     return new LongRange(lower, upper);
  }

  /**
   * Only prints results, asserting nothing; each group mutates its ranges with setOpenEnds between
   * prints, so lines must be read in order.
   */
  public static void main(String args[]) {
    // The L suffixes are required: Java will not box an int literal to Long, so new LongRange(1,
    // 2) would not compile. The pairs share the endpoint 2 and cycle through closed, ir1 open,
    // both open and only ir2 open.
    LongRange ir1 = new LongRange(1L,2L);
    LongRange ir2 = new LongRange(2L,3L);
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
    
    // Null stands in for t1's lower and t3's upper bound, which the boxed Long parameters allow;
    // t1 and t2 meet at 18 and t2 and t3 at 65.
    LongRange t1 = new LongRange(null,18L);
    t1.setOpenEnds(false, true);
    LongRange t2 = new LongRange(18L,65L);
    t2.setOpenEnds(false, true);
    LongRange t3 = new LongRange(65L,null);
    t3.setOpenEnds(false, false);
    System.out.println(t1.toString() + " adjacent to " + t2.toString() + " " + t1.adjacent(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t2.toString() + " adjacent to " + t3.toString() + " " + t2.adjacent(t3)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t1.toString() + " contains 0 " + t1.containsValue(0L)); //$NON-NLS-1$   
    System.out.println(t1.toString() + " contains 17 " + t1.containsValue(17L)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " contains 18 " + t1.containsValue(18L)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " contains 20 " + t1.containsValue(20L)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " overlaps " + t2.toString() + " " + t1.overlaps(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    // With t1's upper end now closed, 18 is a closed endpoint of both t1 and t2, in contrast to
    // the open case printed just before.
    t1.setOpenEnds(false, false);
    System.out.println(t1.toString() + " contains 18 " + t1.containsValue(18L)); //$NON-NLS-1$ 
    System.out.println(t1.toString() + " adjacent to " + t2.toString() + " " + t1.adjacent(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t1.toString() + " overlaps " + t2.toString() + " " + t1.overlaps(t2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(t2.toString() + " contains 18 " + t2.containsValue(18L)); //$NON-NLS-1$ 
    System.out.println(t2.toString() + " contains 65 " + t2.containsValue(65L)); //$NON-NLS-1$ 

    // The gap between 7 and 8 is one, which adjacentValues(7, 8) accepts, while 7 and a3's 9
    // differ by two; the a1/a2 pairs are then reprinted as their facing ends are opened and
    // closed.
    LongRange a1 = new LongRange(5L,7L);
    LongRange a2 = new LongRange(8L,10L);
    System.out.println(a1.toString() + " adjacent to " + a2.toString() + " " + a1.adjacent(a2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(a2.toString() + " adjacent to " + a1.toString() + " " + a2.adjacent(a1)); //$NON-NLS-1$ //$NON-NLS-2$
    LongRange a3 = new LongRange(9L,10L);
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
    
    // The shared endpoint 5 makes these ranges touch; merge is printed with both closed, with m1's
    // upper end open, and again after m2's lower end is opened and m1 closed.
    LongRange m1 = new LongRange(3L,5L);
    LongRange m2 = new LongRange(5L,7L);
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
    
    // c2 lies strictly inside c1, and c1 is also tested against itself for both contains and
    // overlaps.
    LongRange c1 = new LongRange(5L,10L);
    LongRange c2 = new LongRange(6L,9L);
    System.out.println(c1.toString() + " contains " + c1.toString() + " " + c1.contains(c1)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(c1.toString() + " contains " + c2.toString() + " " + c1.contains(c2)); //$NON-NLS-1$ //$NON-NLS-2$   
    System.out.println(c1.toString() + " overlaps " + c1.toString() + " " + c1.overlaps(c1)); //$NON-NLS-1$ //$NON-NLS-2$   
    System.out.println(c1.toString() + " overlaps " + c2.toString() + " " + c1.overlaps(c2)); //$NON-NLS-1$ //$NON-NLS-2$   
    // Same bounds as c1 in a separate object; opening c3's lower, upper, then both ends shows how
    // contains reacts to each flag in both call orders.
    LongRange c3 = new LongRange(5L,10L);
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
    
    // g1 and g2 are separated between 10 and 15; the gap is reprinted after each of three changes
    // to their facing ends.
    LongRange g1 = new LongRange(5L,10L);
    LongRange g2 = new LongRange(15L,20L);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g1.setOpenEnds(false, true);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g2.setOpenEnds(true, false);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    g1.setOpenEnds(false, false);
    System.out.println(g1.toString() + " gap " + g2.toString() + " " + g1.gap(g2)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Both ranges touch at 10 with that end open on each, the boundary case for gap.
    LongRange g3 = new LongRange(5L,10L);
    g3.setOpenEnds(false, true);
    LongRange g4 = new LongRange(10L,20L);
    g4.setOpenEnds(true, false);
    System.out.println(g3.toString() + " gap " + g4.toString() + " " + g3.gap(g4)); //$NON-NLS-1$ //$NON-NLS-2$

    // olap2's lower bound 10 is below olap1's upper bound 11, so the ranges cross; the following
    // pairs cycle the facing flags through open/open, closed/open, closed/closed and open/closed.
    LongRange olap1 = new LongRange(null, 11L);
    olap1.setOpenEnds(false,true);
    LongRange olap2 = new LongRange(10L, null);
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
    
    // Upper bound 10 and lower bound 11 differ by one, so adjacentValues(10, 11) holds for this
    // pair, unlike the crossing 11 and 10 above.
    olap1 = new LongRange(null, 10L);
    olap2 = new LongRange(11L, null);
    System.out.println(olap1.toString() + " adjacent " + olap2.toString() + " " + olap1.adjacent(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    System.out.println(olap1.toString() + " overlaps " + olap2.toString() + " " + olap1.overlaps(olap2)); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Both bounds exceed Integer.MAX_VALUE, a case the Integer version cannot build; only the
    // string form is printed.
    LongRange big1 = new LongRange(1000000000000000000L, 1000000000000000001L);
    System.out.println(big1.toString());
  }
}
