package com.zallador.rules.verification.ruleverification.model;

import com.zallador.rules.verification.model.BooleanRange;
import com.zallador.rules.verification.model.DoubleRange;
import com.zallador.rules.verification.model.LongRange;
import com.zallador.rules.verification.model.Range;
import com.zallador.rules.verification.model.StringRange;

import java.util.LinkedList;
import java.util.List;

/**
 * Condition on a single operand. Values are held only as Boolean, Long, Double or String. A
 * dynamic range has no comparable value, so its answers come from the configuration.
 */
public class VRange {

	private static final String STRING_X = "x";
	private static final String SPACE = " ";
	public enum Operator {
		EQUAL("="), UNEQUAL("!"), GREATER(">"), GREATER_EQUAL(">="),LOWER("<"),LOWER_EQUAL("<="),BETWEEN_EQUAL(
				"<= "+STRING_X+" <=", true),BETWEEN_RE("< "+STRING_X+" <=", true),BETWEEN_LE("<= "+STRING_X+" <", true),BETWEEN(
				"< "+STRING_X+" <", true);

		private String s;
		private boolean isBetween;

		private boolean isBetween() {
			return isBetween;
		}

		/**
		 * Access to the string representation
		 * 
		 * @param value1
		 *            first value
		 * @param value2
		 *            second value
		 * @param operandName
		 *            name of the operand
		 * @return string representation of expression
		 */
		public String toString(Object value1,Object value2, String operandName) {
			if (isBetween()) {
				// The operand replaces the x placeholder, and the values are joined with no extra
				// space. For example, BETWEEN_LE with 1, 5 and "a" gives "1<= a <5".
				return value1+ s.replace(STRING_X, operandName)+value2;
			}
			// Single-value form: operand "a", GREATER_EQUAL and 3 give "a >= 3". The second value
			// is ignored.
			return operandName + SPACE + s + SPACE + value1;
		}

		/**
		 * Ctor
		 * 
		 * @param s
		 *            string representation of operator
		 */
		Operator(String s) {
			this.s = s;
		}

		/**
		 * Ctor
		 * 
		 * @param s
		 *            string representation of operator
		 * @param isBetween
		 *            operator with two values
		 */
		Operator(String s, boolean isBetween) {
			this.s = s;
			this.isBetween = isBetween;
		}
	}

	private final IRuleBaseValidationConfiguration config = StaticRuleBaseValidationConfig.INSTANCE;
	private final Object condition_1;
	private Object condition_2;
	private final Operator operation;
	private final boolean isDynamic;

	/**
	 * Ctor
	 * 
	 * @param isDynamic
	 *            true if the range is dynamic
	 * @param o
	 *            operation
	 * @param value1
	 *            first value (lower bounder for operations with two values)
	 * @param value2
	 *            second value (null for operations with one value)
	 */
	VRange(boolean isDynamic, Operator o, Object value1, Object value2) {
		// Invariant: value2 is non-null exactly when the operator is a between.
		if (!o.isBetween() && value2 != null) {
			throw new IllegalArgumentException(
					"only betweens has two values");
		}
		if (o.isBetween() && value2 == null) {
			throw new IllegalArgumentException(
					"between necessary for two values");
		}
		this.isDynamic = isDynamic;
		this.operation = o;
		this.condition_1 = checkType(value1);
		if (value2 != null) {
			this.condition_2 = checkType(value2);
		}
	}

	/**
	 * Checks if the type of the value is supported.
	 * 
	 * @param ob
	 *            Parameter to check
	 * @return original parameter when passed to check
	 */
	private Object checkType(Object ob) {
		if (ob == null) {
			return null;
		}
		// Integer is widened to Long so that equals compares Long with Long. Other numeric types
		// such as Short or Float are rejected.
		if (ob instanceof Integer) {
			ob = Long.valueOf((Integer) ob);
		}
		if (!(ob instanceof Boolean) && !(ob instanceof Long)
				&& !(ob instanceof Double) && !(ob instanceof String)) {
			throw new IllegalArgumentException(
					"Value Type must be Boolean,String,Double or Long");
		}
		return ob;
	}

	/**
	 * Transition formular->range
	 * 
	 * @param range
	 * @return {@link VRange}
	 */
	private static VRange createExpressionToRange(Range<?> range) {
		// Equal bounds always become EQUAL. The open flags are not consulted in that case.
		if (range.getLowerBound() != null
				&& range.getLowerBound().equals(range.getUpperBound())) {
			return new VRange(false, Operator.EQUAL, range.getLowerBound(), null);
		}
		// A null upper bound means unbounded above, so a one-sided operator is chosen from the
		// lower open flag.
		if (range.getUpperBound() == null) {
			return new VRange(false,
					range.isLowerOpen() ? Operator.GREATER
							: Operator.GREATER_EQUAL, range.getLowerBound(),
					null);
		} else if (range.getLowerBound() == null) {
			return new VRange(false, range.isUpperOpen() ? Operator.LOWER
					: Operator.LOWER_EQUAL, range.getUpperBound(), null);
		} else {
			// Open flags choose the between variant. Closed/closed is BETWEEN_EQUAL, closed/open
			// is BETWEEN_LE, open/closed is BETWEEN_RE, and open/open stays BETWEEN.
			Operator o = Operator.BETWEEN;
			if (!range.isLowerOpen()) {
				if (!range.isUpperOpen()) {
					o = Operator.BETWEEN_EQUAL;
				} else {
					o = Operator.BETWEEN_LE;
				}
			} else {
				if (!range.isUpperOpen()) {
					o = Operator.BETWEEN_RE;
				}
			}
			return new VRange(false, o, range.getLowerBound(),
					range.getUpperBound());
		}
	}

	/**
	 * True if other range{@link VRange} is completely inside the range of
	 * "this"
	 * 
	 * @param other
	 * @return true if the other range is completely in the range of this
	 */
	public boolean contains(VRange other) {
		// When either side is dynamic, the result is the configured setting, whatever the values.
		if (other.isDynamic || this.isDynamic) {
			return considerDynamicsPessimistic();
		}
		Tuple<List<Range<?>>, List<Range<?>>> ranges = castRanges(this, other);
		// Every range on the right must lie inside some range on the left. UNEQUAL can put several
		// pieces on a side.
		for (Range<?> r2 : ranges.getRight()) {
			boolean found = false;
			for (Range<?> r : ranges.getLeft()) {
				if (r.contains(r2)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the intersection between two ranges {@link Range}. If no
	 * intersection exists null is returned.
	 * 
	 * @param r1
	 * @param r2
	 * @return intersection of two ranges
	 */
	private Range<?> getIntersectionRanges(Range<?> r1, Range<?> r2) {
		if (r1.contains(r2)) {
			return r2;
		}
		if (r2.contains(r1)) {
			return r1;
		}
		if (r1.overlaps(r2) == true) {
			Object lBound = getMaxLowerBound(r1, r2);
			Object mBound = getMinUpperBound(r1, r2);
			Range<?> r = getRange(lBound, mBound);
			// When the greater lower bound equals the smaller upper bound, the intersection is one
			// point and is kept closed. Otherwise an end is open if it is open in a range that
			// supplies that bound.
			if (lBound.equals(mBound)) {
				r.setOpenEnds(false, false);
			} else {
				r.setOpenEnds((lBound.equals(r1.getLowerBound()) && r1.isLowerOpen())
						|| (lBound.equals(r2.getLowerBound()) && r2.isLowerOpen()),
						(mBound.equals(r1.getUpperBound()) && r1.isUpperOpen())
						|| (mBound.equals(r2.getUpperBound()) && r2.isUpperOpen()));
			}
			return r;
		}
		return null;
	}

	/**
	 * Returns the smallest upper bound of two ranges
	 * 
	 * @param r1
	 * @param r2
	 * @return smalles upper bound of two ranges
	 */
	private Object getMinUpperBound(Range<?> r1, Range<?> r2) {
		if (r2.compareUpper(r1) > 0) {
			return r1.getUpperBound();
		} else {
			return r2.getUpperBound();
		}
	}

	/**
	 * Returns the greatest lower bound of two ranges
	 * 
	 * @param r1
	 * @param r2
	 * @return greatest lower bound of two ranges
	 */
	private Object getMaxLowerBound(Range<?> r1, Range<?> r2) {
		if (r2.compareLower(r1) > 0) {
			return r2.getLowerBound();
		} else {
			return r1.getLowerBound();
		}
	}

	/**
	 * Returns the intersection of two ranges. If no intersection exists null is
	 * returned.
	 * 
	 * @param other
	 * @return intersection of two ranges
	 */
	public VRange getIntersection(VRange other) {
		// Against a dynamic range, the pessimistic setting keeps the static side unchanged.
		// Otherwise there is no intersection.
		if (other.isDynamic) {
			if (considerDynamicsPessimistic()) {
				return this;
			} else {
				return null;
			}
		} else if (this.isDynamic) {
			if (considerDynamicsPessimistic()) {
				return other;
			} else {
				return null;
			}
		}
		Tuple<List<Range<?>>, List<Range<?>>> c = castRanges(this, other);
		List<Range<?>> ll = c.getLeft();
		List<Range<?>> lr = c.getRight();
		// Only the first non-null pairwise intersection is returned. Any later pieces are not
		// looked at.
		for (Range<?> r1 : ll) {
			for (Range<?> r2 : lr) {
				Range<?> intersec = getIntersectionRanges(r1, r2);
				if (intersec != null) {
					return createExpressionToRange(intersec);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the merge of two ranges. If this is not possible null is
	 * returned.
	 * 
	 * @param other
	 * @return merge of two ranges
	 */
	public VRange getMerge(VRange other) {
		if (other.isDynamic) {
			if (considerDynamicsPessimistic()) {
				return this;
			} else {
				return null;
			}
		} else if (this.isDynamic) {
			if (considerDynamicsPessimistic()) {
				return other;
			} else {
				return null;
			}
		}
		Tuple<List<Range<?>>, List<Range<?>>> tuple = castRanges(this, other);
		Range<?> r = getMergeRanges(tuple);
		if (r != null && (r.getLowerBound() != null || r.getUpperBound() != null)) {
			return createExpressionToRange(r);
		}
		return null;
	}

	/**
	 * Every instance has the same hash, which stays consistent with equals. Hash-based collections
	 * then fall back to equals for every element.
	 */
	@Override
	public int hashCode() {
		final int prime = 1;
		return prime;
	}

	/**
	 * Returns whether two ranges are equal. Two ranges with the same bounds but
	 * different types are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VRange other = (VRange) obj;
		if (condition_1 == null) {
			if (other.condition_1 != null)
				return false;
		} else if (!condition_1.equals(other.condition_1))
			return false;
		if (condition_2 == null) {
			if (other.condition_2 != null)
				return false;
		} else if (!condition_2.equals(other.condition_2))
			return false;
		if (operation != other.operation)
			return false;
		if (isDynamic != other.isDynamic)
			return false;
		return true;
	}

	/**
	 * Returns list with ranges matching given expression
	 * 
	 * @param expression
	 * @return list with ranges matching given expression
	 */
	private List<Range<?>> getExpressionRange(VRange expression) {
		Range<?> r;
		List<Range<?>> l = new LinkedList<Range<?>>();
		switch (expression.operation) {
		case EQUAL:
			l.add(getValueRange(expression.condition_1));
			return l;
		case UNEQUAL:
			// UNEQUAL yields the complement pieces of the single value. The negation flag is set
			// only while those pieces are read.
			r = getValueRange(expression.condition_1);
			r.setNegation(true);
			l.addAll(r.getNegationRanges());
			r.setNegation(false);
			return l;
		case GREATER:
			// The upper gap of the point range is everything above the value.
			l.add(getValueRange(expression.condition_1).getUpperGap());
			return l;
		case GREATER_EQUAL:
			// Same gap as GREATER, but both ends are closed so the value itself is included.
			r = getValueRange(expression.condition_1).getUpperGap();
			r.setOpenEnds(false, false);
			l.add(r);
			return l;
		case LOWER:
			l.add(getValueRange(expression.condition_1).getLowerGap());
			return l;
		case LOWER_EQUAL:
			r = getValueRange(expression.condition_1).getLowerGap();
			r.setOpenEnds(false, false);
			l.add(r);
			return l;
		case BETWEEN:
		case BETWEEN_EQUAL:
		case BETWEEN_LE:
		case BETWEEN_RE:
			r = getRange(expression.condition_1, expression.condition_2);
			// Lower is open for BETWEEN and BETWEEN_RE. Upper is open for BETWEEN and BETWEEN_LE.
			r.setOpenEnds(expression.operation != Operator.BETWEEN_EQUAL
					&& expression.operation != Operator.BETWEEN_LE,
					expression.operation != Operator.BETWEEN_EQUAL
							&& expression.operation != Operator.BETWEEN_RE);
			l.add(r);
			return l;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns range for the datatype of the value
	 * 
	 * @param value
	 * @return range with value as bounds
	 */
	private Range<?> getValueRange(Object value) {
		if (value instanceof Long) {
			return new LongRange((Long) value);
		} else if (value instanceof Double) {
			return new DoubleRange((Double) value);
		} else if (value instanceof String) {
			return new StringRange((String) value);
		} else if (value instanceof Boolean) {
			return new BooleanRange((Boolean) value);
		} else {
			throw new IllegalArgumentException("unknown type");
		}
	}

	/**
	 * Returns a range matching the datatype of the two values
	 * 
	 * @param value
	 * @param value2
	 * @return range with both bounds
	 */
	private Range<?> getRange(Object value, Object value2) {
		// Both bounds must have the same class. A Long lower bound with a Double upper bound
		// throws here.
		if (value.getClass() != value2.getClass()) {
			throw new IllegalArgumentException("values not the same class");
		} else {
			if (value instanceof Long) {
				return new LongRange((Long) value, (Long) value2);
			} else if (value instanceof Double) {
				return new DoubleRange((Double) value, (Double) value2);
			} else if (value instanceof String) {
				return new StringRange((String) value, (String) value2);
			} else if (value instanceof Boolean) {
				return new BooleanRange((Boolean) value, (Boolean) value2);
			} else {
				throw new IllegalArgumentException("unknown type");
			}
		}
	}

	/**
	 * True if the two given ranges are adjacent and cover the complete domain
	 * 
	 * @param expression
	 * @return true if there exists a negation of the range
	 */
	public boolean isNegation(VRange expression) {
		// Example: "x < 5" and "x >= 5" touch and together cover the whole domain.
		if (isAdjacent(expression)) {
			return coversTheCompleteDomain(expression);
		}
		return false;
	}

	/**
	 * Return if the ranges cover the complete domain
	 * 
	 * @param expression
	 * @return ranges cover the complete domain
	 */
	public boolean coversTheCompleteDomain(VRange expression) {
		if (!this.isDynamic && !expression.isDynamic) {
			Tuple<List<Range<?>>, List<Range<?>>> tuple = castRanges(this,
					expression);
			return coversTheCompleteDomain(tuple);
		}
		return false;
	}

	/**
	 * Returns if the ranges in the tuple cover the complete domain
	 * 
	 * @param tuple
	 * @return ranges cover the complete domain
	 */
	private boolean coversTheCompleteDomain(
			Tuple<List<Range<?>>, List<Range<?>>> tuple) {
		Range<?> r = getMergeRanges(tuple);
		if (r != null) {
			// Booleans are covered when both true and false are inside. Other types are covered
			// only when the merged range has no bound on either side.
			if (r instanceof BooleanRange) {
				return r.contains(new BooleanRange(true))
						&& r.contains(new BooleanRange(false));
			} else {
				return r.getLowerBound() == null && r.getUpperBound() == null;
			}
		}
		return false;
	}

	/**
	 * Returns the merged ranges of the tuple with two lists of ranges, if the
	 * range is possible. Else null is returned.
	 * 
	 * @param tuple
	 * @return merged ranges of tuple or null
	 */
	private Range<?> getMergeRanges(Tuple<List<Range<?>>, List<Range<?>>> tuple) {
		List<Range<?>> rangeThis = tuple.getLeft();
		List<Range<?>> rangeOther = tuple.getRight();
		// A merge is tried only when one side is a single range. When neither side is, the result
		// is null.
		if (rangeThis.size() == 1) {
			return mergeRangeWithList(rangeThis.get(0), rangeOther);
		} else if (rangeOther.size() == 1) {
			return mergeRangeWithList(rangeOther.get(0), rangeThis);
		}
		return null;
	}

	/**
	 * Returns the merged range of the a single range and a list of ranges, if
	 * the merge is possible. Possible here means that every range of the list
	 * must contain, be contained in, be adjacent to or overlap the range
	 * merged so far. Else null is returned.
	 * 
	 * @param r
	 * @param l
	 * @return merged range of r and l
	 */
	private Range<?> mergeRangeWithList(Range<?> r, List<Range<?>> l) {
		// Order of checks: a containing list range replaces r, and an adjacent or overlapping one
		// is merged in. One already inside r is skipped, and any gap stops the merge with null.
		for (Range<?> r2 : l) {
			if (r2.contains(r)) {
				r = r2;
				continue;
			}
			if (r.adjacent(r2) || r.overlaps(r2)) {
				r = r.merge(r2);
				continue;
			}
			if (r.contains(r2)) {
				continue;
			}
			return null;
		}
		return r;
	}

	/**
	 * Return if the two formulars are adjacent
	 * 
	 * @param expression
	 * @return true if the two formulars are adjacent
	 */
	public boolean isAdjacent(VRange expression) {
		if (!expression.isDynamic && !this.isDynamic) {
			Tuple<List<Range<?>>, List<Range<?>>> tuple = castRanges(this,
					expression);
			return isAdjacent(tuple);
		}
		return considerDynamicsPessimistic();
	}

	/**
	 * Returns if all ranges in the tuple are adjacent
	 * 
	 * @param tuple
	 * @return true if all ranges are adjacent
	 */
	private boolean isAdjacent(Tuple<List<Range<?>>, List<Range<?>>> tuple) {
		// Every left range must be adjacent to every right range.
		for (Range<?> r : tuple.getLeft()) {
			for (Range<?> r2 : tuple.getRight()) {
				if (!r.adjacent(r2)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * If a range uses Long values this method converts Longs to Double and
	 * returns the converted one.
	 * 
	 * @param longExp
	 * @return given VRange with condition as double
	 */
	private VRange convertLongToDouble(VRange longExp) {
		// Precondition: the values are Long. The copy is always non-dynamic. Longs above 2^53 lose
		// precision, so 9007199254740993L becomes 9007199254740992.0.
		Double d1 = ((Long) longExp.condition_1).doubleValue();
		Double d2 = null;
		if (longExp.condition_2 != null) {
			d2 = ((Long) longExp.condition_2).doubleValue();
		}
		return new VRange(false, longExp.operation, d1, d2);
	}

	/**
	 * Returns a tuple with the ranges the two formulars were transformed. If
	 * one of the formulars uses Longs and one uses Doubles, the Longs are
	 * converted to Doubles.
	 * 
	 * @param e1
	 * @param e2
	 * @return tuple with two lists of ranges
	 */
	private Tuple<List<Range<?>>, List<Range<?>>> castRanges(VRange e1, VRange e2) {
		Object t1 = e1.condition_1;
		Object t2 = e2.condition_1;
		// The type is judged from condition_1 only. For Long against Double, the Long side is
		// converted to a new VRange, and any other mix throws.
		if (t1.getClass() != t2.getClass()) {
			if (t1 instanceof Long && t2 instanceof Double) {
				e1 = convertLongToDouble(e1);
			} else if (t1 instanceof Double && t2 instanceof Long) {
				e2 = convertLongToDouble(e2);
			} else {
				throw new IllegalArgumentException("ranges: " + e1 + "," + e2
						+ " need the same datatype.");
			}
		}
		return new Tuple<List<Range<?>>, List<Range<?>>>(getExpressionRange(e1),
				getExpressionRange(e2));
	}

	public String toString(String operandName) {
		return operation.toString(condition_1, condition_2, operandName);
	}

	@Override
	public String toString() {
		return toString(STRING_X);
	}

	public boolean isAssignment() {
		return operation.equals(Operator.EQUAL);
	}

	private boolean considerDynamicsPessimistic() {
		return config.considerDynamicsPessimistic();
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	/**
	 * Works like equals, but if one of both ranges is dynamic the state of a
	 * configuration if the ranges are equal or not is regarded.
	 * 
	 * @param range
	 * @param interpretDynamicAsTrue
	 * @return true if the ranges are equal
	 */
	public boolean equalsWithDynamic(VRange range, boolean interpretDynamicAsTrue) {
		if (isDynamic || range.isDynamic) {
			// True when the configured setting equals interpretDynamicAsTrue. With pessimistic
			// true and the flag true the result is true; with pessimistic false and the flag true
			// it is false.
			return !(considerDynamicsPessimistic() ^ interpretDynamicAsTrue);
		}
		return equals(range);
	}

}
