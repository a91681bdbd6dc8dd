package com.zallador.rules.verification.model;

import com.zallador.rules.l10n.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounds that are null leave the range unbounded on that side, and every new range starts closed
 * at both ends. Operations between two ranges require the exact same runtime class and throw
 * otherwise.
 */
public abstract class Range<T extends Comparable<T>> implements Comparable<Range<?>> {

    /**
     * Null means no lower limit. The field is protected, so subclasses can set bounds without the
     * checks in the constructor and setOpenEnds.
     */
    protected T lowerBound;
    protected T upperBound;

    /**
     * False means the bound value itself is included. Only setOpenEnds or a subclass changes this.
     */
    protected boolean lowerOpen = false;
    protected boolean upperOpen = false;

    /**
     * Private, so only setNegation changes it. equals, toString and getExpression use it;
     * compareTo and hashCode ignore it.
     */
    private boolean negation = false;
    /**
     * Only read by isOpenRangeWithAdjacentArguments, and only a subclass can set it.
     */
    protected boolean wholeNumber = false;


    /**
     * Create a new closed-ended range.
     * @param lower A value to use as the lower bound
     * @param upper A value to use as the upper bound
     */
    public Range(T lower, T upper) throws IllegalArgumentException {

        // Either bound may be null, so the order check runs only when both are given. Equal bounds
        // are accepted and form a single-value range.
        if (lower != null && upper != null && lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_LowerBoundGreaterThanUpper")); //$NON-NLS-1$
        }

        this.lowerBound = lower;
        this.upperBound = upper;
    }


    /**
     * Create a new closed range representing only one value.
     * @param singleValue A value to use as the upper bound
     */
    public Range(T singleValue) throws IllegalArgumentException {
        // A null value gives a range unbounded on both sides.
        this(singleValue, singleValue);
    }


    /**
     * Set the open-ended-ness of the range. A range containing exactly one value must always be closed-ended,
     * and an end without a bound cannot be open.
     * 
     * @param openLower true to open the range at the lower bound
     * @param openUpper true to open the range at the upper bound
     * @throws IllegalArgumentException if the range includes exactly one value and either end is not closed,
     *         or if an end without a bound is to be opened
     */
    public void setOpenEnds(boolean openLower, boolean openUpper) throws IllegalArgumentException {

        // Both flags are replaced together, so a caller opening one end must pass the current
        // state of the other. An end with a null bound has no value to exclude and cannot be
        // opened.
        if ((openLower && lowerBound == null) || (openUpper && upperBound == null)) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_OpenEndRangeMustBeClosed")); //$NON-NLS-1$            
        }

        // A single-value range with an open end would contain nothing, so any opening is rejected
        // once both bounds compare equal. Closing both ends is always allowed.
        if (openLower || openUpper) {
            if (lowerBound != null && upperBound != null) {
                if (lowerBound.compareTo(upperBound) == 0) {
                    throw new IllegalArgumentException(Messages.getString(
                            "Verification.Range_SingleValueMustBeClosed")); //$NON-NLS-1$                    
                }
            }
        }

        this.lowerOpen = openLower;
        this.upperOpen = openUpper;
    }


    /**
     * Is the provided argument included in this range.  
     * @param object A value to compare to this range. 
     * @return True if the value lies within the bounds of this range, respecting open ends. 
     * @throws IllegalArgumentException If the parameter is null
     */
    public final boolean containsValue(T object) throws IllegalArgumentException {
        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_ObjectIsNull")); //$NON-NLS-1$            
        }

        // A null bound is skipped and imposes no limit. For example, for (1, 5] the value 1 fails
        // the lower test and 5 passes the upper one.
        if (this.lowerBound != null) {
            if ((object.compareTo(this.lowerBound) < 0 && !this.lowerOpen)
                    || (object.compareTo(this.lowerBound) <= 0 && this.lowerOpen)) {
                return false;
            }
        }

        if (this.upperBound != null) {
            if ((object.compareTo(this.upperBound) > 0 && !this.upperOpen)
                    || (object.compareTo(this.upperBound) >= 0 && this.upperOpen)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Is the provided argument a sub-range of this range.
     * @param object A Range to compare to this range.
     * @return True if the lower bound of the provided range is greater 
     *              than or equal to this lower bound, and if the upper
     *              bound of the provided range is less than or equal to
     *              this upper bound.
     * @throws IllegalArgumentException If the parameter is null or not the same class as this range.
     */
    public final boolean contains(Range<?> object) throws IllegalArgumentException {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        // This unchecked cast relies on the exact-class check above. A matching subclass is taken
        // to mean a matching T.
        Range<T> that = (Range<T>) object;

        // Test lower bounds
        if (this.lowerBound != null) {

            // If that has no lower bound, it could not be inside this
            if (that.lowerBound == null) {
                return false;
            }

            if (that.lowerBound.compareTo(this.lowerBound) < 0) {
                return false;
            }

            // On a shared bound, only this-open with that-closed fails, because that includes a
            // value this excludes. For example, (0, 5] does not contain [0, 3], but [0, 5]
            // contains (0, 3].
            if (that.lowerBound.compareTo(this.lowerBound) == 0) {
                if (this.lowerOpen && !that.lowerOpen) {
                    return false;
                }
            }
        }

        // Test upper bounds
        if (this.upperBound != null) {

            // If that has no upper bound, it could not be inside this
            if (that.upperBound == null) {
                return false;
            }

            if (that.upperBound.compareTo(this.upperBound) > 0) {
                return false;
            }

            if (that.upperBound.compareTo(this.upperBound) == 0) {
                if (this.upperOpen && !that.upperOpen) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Does something in this range intersect with the provided range. A range that is
     * contained in this range is not reported as overlapping.
     * 
     * @param object A range to compare to this range
     * @return True if the provided parameter intersects in some way with this range
     */
    public final boolean overlaps(Range<?> object) throws IllegalArgumentException {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        // Only the case where this contains that is excluded, which also covers equal ranges. If
        // that contains this, the checks below still report an overlap.
        if (this.contains(object)) {
            return false;
        }

        Range<T> that = (Range<T>) object;

        // Ranges touching at one value overlap only when both include it. For example, [0, 3] and
        // [3, 5] overlap, but [0, 3) and [3, 5] do not.
        if (this.upperBound != null && that.lowerBound != null) {
            if ((this.upperBound.compareTo(that.lowerBound) == 0) && (this.upperOpen || that.lowerOpen)) {
                return false;
            }
            // The strict comparison before each adjacentValues call keeps it from seeing equal
            // values, which it rejects with an exception.
            if (this.upperBound.compareTo(that.lowerBound) < 0) {
                return false;
            } else if (this.upperBound.compareTo(that.lowerBound) > 0 &&
                    adjacentValues(this.upperBound, that.lowerBound) && this.upperOpen && that.lowerOpen) {
                // handles adjacency in types like Integer (e.g., don't overlap (1, 2))
                return false;
            }
        }

        // This mirrors the check above, for that lying below this.
        if (this.lowerBound != null && that.upperBound != null) {
            if ((this.lowerBound.compareTo(that.upperBound) == 0) && (this.lowerOpen || that.upperOpen)) {
                return false;
            }
            if (this.lowerBound.compareTo(that.upperBound) > 0) {
                return false;
            } else if (this.lowerBound.compareTo(that.upperBound) < 0 &&
                    adjacentValues(this.lowerBound, that.upperBound) && this.lowerOpen && that.upperOpen) {
                // handles adjacency in types like Integer (e.g., don't overlap (1, 2))
                return false;
            }
        }

        // Must overlap
        return true;
    }


    /**
     * Does the provided range share a border with this one, but do not overlap, e.g. [0, 3) & [3, 5].
     * 
     * @param object A range to compare to this range
     * @return True if the provided range does not overlap with but does share a boundary with this range
     */
    public final boolean adjacent(Range<?> object) throws IllegalArgumentException {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        // Adjacent means touching without sharing a value. On an equal bound exactly one side must
        // include it: both closed would overlap, and both open leave the value uncovered.
        if (this.upperBound != null && that.lowerBound != null) {
            if (this.upperBound.compareTo(that.lowerBound) == 0 && (this.upperOpen != that.lowerOpen)) {
                return true;
            }
            // This applies only to discrete types, since the base adjacentValues is always false.
            // For example, over integers [0, 2] and [3, 5] are adjacent because nothing lies
            // between 2 and 3.
            if (this.upperBound.compareTo(that.lowerBound) < 0 && adjacentValues(this.upperBound, that.lowerBound)) {
                if (this.upperOpen == false && that.lowerOpen == false) {
                    return true;
                }
            } else if (this.upperBound.compareTo(that.lowerBound) > 0 &&
                    adjacentValues(this.upperBound, that.lowerBound) && this.upperOpen && that.lowerOpen) {
                // handles adjacency in types like Integer
                return true;
            }
        }

        // These are the same kinds of tests, with that lying below this.
        if (this.lowerBound != null && that.upperBound != null) {
            if (this.lowerBound.compareTo(that.upperBound) == 0 && (this.lowerOpen != that.upperOpen)) {
                return true;
            }
            if (this.lowerBound.compareTo(that.upperBound) < 0 && adjacentValues(this.lowerBound, that.upperBound)
                    && this.lowerOpen && that.upperOpen) {
                // However if both of these ends are open, then they are adjacent
                return true;
            } else if (this.lowerBound.compareTo(that.upperBound) > 0 &&
                    adjacentValues(this.lowerBound, that.upperBound) && this.lowerOpen == false
                    && that.upperOpen == false) {
                // handles adjacency in types like Integer
                return true;
            }
        }

        return false;
    }


    /**
     * Determine if two values have no distance between them. 
     * For generic Comparable values, this is always false. For example, the values 0.0 and 1.0 are not adjacent,
     * even though there may be values between them. However, Integers may use the increment operator to check if
     * they are adjacent.  So, sub-classes that have clear adjacent values can override this method.
     * 
     * @param value1 Argument 1
     * @param value2 Argument 2
     * @return True if the values are adjacent; false otherwise
     */
    protected boolean adjacentValues(T value1, T value2) throws IllegalArgumentException {
        // Equal values are an error rather than false, so callers must compare first. The base
        // returns false for all distinct values, so ranges without a subclass override are
        // adjacent only through a shared bound.
        if (value1.compareTo(value2) == 0) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_AdjacentWithEqualArgs")); //$NON-NLS-1$            
        }
        return false;
    }


    /**
     * Create a new range with bounds that represent the union this range and the provided range. For example, if
     * this represents (0, 5] and the provided range represents [4, 7], the merged range will be (0, 7].
     * 
     * @param object A range to merge with this range
     * @return A new merged range
     */
    public final Range<T> merge(Range<?> object) throws IllegalArgumentException {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        // Ranges with space between them are rejected because their union would not be one range.
        // adjacent and overlaps also throw on a null argument or a different class.
        if (this.adjacent(object) == false && this.overlaps(object) == false) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangesNotAdjacentOrOverlapping")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        T lower = null;
        T upper = null;
        boolean lowerIsOpen = false;
        boolean upperIsOpen = false;

        // Determine lower bound
        if (this.lowerBound == null) {
            // A null bound on either side wins, leaving the merged range unbounded below.
            lower = this.lowerBound;
            lowerIsOpen = this.lowerOpen;
        } else {

            if (that.lowerBound == null) {
                lower = that.lowerBound;
                lowerIsOpen = that.lowerOpen;
            } else {
                // Otherwise the smaller bound and its openness are taken. On equal bounds the
                // closed form wins, because one side includes the value. For example, (0, 5] with
                // [4, 7] gives (0, 7], and (0, 5] with [0, 2] gives [0, 5].
                if (this.lowerBound.compareTo(that.lowerBound) < 0) {
                    lower = this.lowerBound;
                    lowerIsOpen = this.lowerOpen;
                } else {
                    // this lower >= that lower
                    lower = that.lowerBound;
                    lowerIsOpen = that.lowerOpen;
                }

                if (this.lowerBound.compareTo(that.lowerBound) == 0) {
                    // Same start point, keep it open only if both are open
                    if (this.lowerOpen != that.lowerOpen) {
                        lowerIsOpen = false;
                    }
                }
            }
        }

        // Determine upper bound
        if (this.upperBound == null) {
            // A null bound on either side wins, leaving the merged range unbounded above.
            upper = this.upperBound;
            upperIsOpen = this.upperOpen;
        } else {
            if (that.upperBound == null) {
                upper = that.upperBound;
                upperIsOpen = that.upperOpen;
            } else {
                if (this.upperBound.compareTo(that.upperBound) > 0) {
                    upper = this.upperBound;
                    upperIsOpen = this.upperOpen;
                } else {
                    // this upper <= that upper
                    upper = that.upperBound;
                    upperIsOpen = that.upperOpen;
                }

                if (this.upperBound.compareTo(that.upperBound) == 0) {
                    // Same end point, keep it open only if both are open
                    if (this.upperOpen != that.upperOpen) {
                        upperIsOpen = false;
                    }
                }
            }
        }

        // createNew always yields closed ends, so openness must be applied afterwards, and
        // setOpenEnds checks the result again.
        Range<T> mergedRange = createNew(lower, upper);
        mergedRange.setOpenEnds(lowerIsOpen, upperIsOpen);

        return mergedRange;
    }


    /**
     * Get the negation of this complex range.
     * 
     * @return a sequence of Ranges that represent this Range's negation 
     */
    public final List<Range<T>> getNegationRanges() throws IllegalArgumentException {

        // Only a range flagged as a negation may be expanded.
        if (this.isNegation() == false) {
            throw new IllegalArgumentException(
                    Messages.getString("Verification.Range_TargetIsNotNegation")); //$NON-NLS-1$
        }

        // First, see if there are any type specific negations
        List<Range<T>> ranges = this.typeSpecificNegation();

        // A non-empty subclass result replaces the generic complement entirely. An empty one is
        // appended to below, so typeSpecificNegation must return a mutable list.
        if (ranges.isEmpty()) {
            // Each bounded side becomes a piece unbounded on the far side, with flipped openness.
            // For example, !(2, 5] yields a piece unbounded below ending at 2 inclusive, and one
            // from 5 exclusive unbounded above. A range unbounded on both sides yields an empty
            // list.
            if (this.lowerBound != null) {
                Range<T> nr = createNew(null, this.lowerBound);
                nr.setOpenEnds(false, !this.lowerOpen);
                ranges.add(nr);
            }

            if (this.upperBound != null) {
                Range<T> nr = createNew(this.upperBound, null);
                nr.setOpenEnds(!this.upperOpen, false);
                ranges.add(nr);
            }
        }

        return ranges;
    }


    protected List<Range<T>> typeSpecificNegation() {
        // A fresh list on every call. Subclasses return a non-empty list to replace the default
        // complement.
        return new ArrayList<Range<T>>();
    }


    /**
     * Get the complement this range and the provided one. The new range will have bounds representing the
     * space between the this range and the provided range. This is the opposite operation of merge.
     * 
     * The provided range must not overlap or be adjacent to this one, and it must also be ordered greater than
     * this range.
     * 
     * @param object Another range to compute a new complement range
     * @return A new complement range
     */
    public final Range<T> gap(Range<?> object) throws IllegalArgumentException {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        // Any shared or touching value leaves no space between the two ranges.
        if (this.contains(object) || this.overlaps(object) || this.adjacent(object)) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsContained")); //$NON-NLS-1$             
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        // Only this ordered before that is accepted, so the result runs from this upper bound to
        // that lower bound.
        if (this.compareTo(object) >= 0) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeOutOfOrder")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        T lower = null;
        T upper = null;
        boolean lowerIsOpen = false;
        boolean upperIsOpen = false;

        // Make assumption that it is valid to merge from this to that
        lower = this.upperBound;
        // Openness flips because a bound included by a neighbour is not part of the gap. For
        // example, [0, 3] and [6, 9] give (3, 6), and [0, 3) and (3, 5] give the single value [3,
        // 3].
        lowerIsOpen = !this.upperOpen;

        upper = that.lowerBound;
        upperIsOpen = !that.lowerOpen;

        Range<T> newRange = createNew(lower, upper);
        newRange.setOpenEnds(lowerIsOpen, upperIsOpen);

        return newRange;
    }


    /**
     * Get the range between this ranges lower bound, and the lower bound of the universe, ending
     * just below the lower bound.  For example, if the universe is [0, 20] and this range is [10, 15), then the lower
     * gap would be [0, 9]. This method must be implemented by sub-classes; if it returns null, this 
     * range will not be partitionable.
     * 
     * @return The lower "gap" range below this range's lower bound, or null if the range cannot be partitioned
     */
    public Range<T> getLowerGap() {

        // Null is returned when nothing lies below: either there is no lower bound, or it equals
        // the universe bottom. With the base universe bound of null, the result is unbounded
        // below.
        if (this.lowerBound == null) {
            return null;
        } else if (this.lowerBound.equals(this.getUniverseLowerBound())) {
            return null;
        }

        Range<T> r = createNew(getUniverseLowerBound(), this.lowerBound);
        // Flipped openness keeps the result disjoint from this range; for [10, 15) it ends at 10
        // exclusive. normalize then lets a subclass rewrite it in an equivalent form, as with the
        // [0, 9] in the example above.
        r.setOpenEnds(false, !this.lowerOpen);
        r.normalize();

        return r;
    }


    /**
     * Get the range between this ranges upper bound, and the upper bound of the universe, starting
     * at the upper bound.  For example, if the universe is [0, 20] and this range is [10, 15), then the upper
     * gap would be [15, 20]. This method must be implemented by sub-classes; if it returns null, this 
     * range will not be partitionable.
     * 
     * @return The upper "gap" range above this range's upper bound, or null if the range cannot be partitioned
     */
    public Range<T> getUpperGap() {

        // Null is returned when there is no upper bound, or it equals the universe top.
        if (this.upperBound == null) {
            return null;
        } else if (this.upperBound.equals(this.getUniverseUpperBound())) {
            return null;
        }

        Range<T> r = createNew(this.upperBound, getUniverseUpperBound());
        // For [10, 15) the result starts at 15 inclusive, because this range excludes 15.
        r.setOpenEnds(!this.upperOpen, false);
        r.normalize();

        return r;
    }


    /**
     * Normalize this range. Some ranges can be normalized to other bounds, as long as they represent the same values. For
     * example, on Integer ranges, [1, 2] is the same as (0, 3). Ranges that have this normalization can override this method,
     * so that operations like containsValue operate correctly. 
     */
    protected void normalize() {
        // No normalization
    }


    /**
     * Is this range the universe, or "top" range. The universe has an upped and lower bound that are
     * equal to those returned by getUniverseLowerbound and getUniverseUpperBound, compared using the
     * <code>==</code> operator, by default. Subclasses can override this method
     * to change how to determine if this range is a universe, the universe bound methods must also be overridden.
     * 
     * @return True if this represents the universe range, false otherwise.
     */
    public boolean isUniverse() {
        // This compares by reference, not equals. With the base null universe bounds, a range
        // unbounded on both sides counts as the universe.
        return this.lowerBound == getUniverseLowerBound() && this.upperBound == getUniverseUpperBound();
    }


    /**
     * Get this range's universe - this is the range returned by getUniverseLowerBound and getUniverseUpperBound.
     * 
     * @return This range's universe
     */
    public Range<T> getUniverse() {
        // The result is closed at both ends, as createNew yields it.
        return createNew(getUniverseLowerBound(), getUniverseUpperBound());
    }


    /**
     * Get the lower bound of the value "top". This might be -infinity, 0, or MAXINT.  This value is used
     * inside {@link #isUniverse()}, to help detect if a range is the universe. If sub-classes override this
     * to return a non-null value, the corresponding upper bound must be overridden and must not be null, too.
     * @return The bottom of the universe, or null if this range does not have a universe
     */
    public T getUniverseLowerBound() {
        return null;
    }


    /**
     * Get the upper bound of the value "top". This might be -infinity, 0, or MAXINT.  This value is used
     * inside {@link #isUniverse()}, to help detect if a range is the universe. If sub-classes override this
     * to return a non-null value, the corresponding lower bound must be overridden and must not be null, too.
     * @return The top of the universe, or null if this range does not have a universe
     */
    public T getUniverseUpperBound() {
        return null;
    }


    /**
     * Compare this range to another of the same class (T). Ranges will be ordered by their lower bounds.
     * If the bounds are the same, and one range is exclusive at the bound and one is inclusive, then that
     * range will be greater than the other range. 
     * 
     * For Ranges that have the same lower bounds, the ranges are ordered from lower to higher upper bounds.
     * If the bounds are the same, and one range is exclusive at the bound and one is inclusive, then that
     * range will be less than the other range.
     * 
     * @param object Range to compare to this one.
     * @return {-1, 0, 1} if this range less than, equal to, or greater than the provided range.
     */
    @Override
    public int compareTo(Range<?> object) {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        // A missing lower bound sorts first and a missing upper bound sorts last. The negation
        // flag is not compared, so a range and its negation compare as 0 while equals reports them
        // different.
        if (this.lowerBound == null && that.lowerBound != null) {
            return -1;
        }
        if (this.lowerBound != null && that.lowerBound == null) {
            return 1;
        }
        if (this.lowerBound != null && that.lowerBound != null && !this.lowerBound.equals(that.lowerBound)) {
            // Only the sign of T's compareTo result carries meaning here.
            return this.lowerBound.compareTo(that.lowerBound);
        }

        // lower bounds are equal; a closed lower bound orders before an open one
        if (this.lowerOpen != that.lowerOpen) {
            if (this.lowerOpen) {
                return 1;
            } else {
                return -1;
            }
        }

        // For example, [0, 5) orders before [0, 5], which orders before [0, 7], which orders
        // before a range from 0 unbounded above.
        if (this.upperBound == null && that.upperBound != null) {
            return 1;
        }
        if (this.upperBound != null && that.upperBound == null) {
            return -1;
        }
        if (this.upperBound != null && that.upperBound != null && !this.upperBound.equals(that.upperBound)) {
            return this.upperBound.compareTo(that.upperBound);
        }

        // upper bounds are equal; an open upper bound orders before a closed one
        if (this.upperOpen != that.upperOpen) {
            if (this.upperOpen) {
                return -1;
            } else {
                return 1;
            }
        }

        return 0;
    }


    /**
     * Compare this range's lower bound to another of the same class (T). If the bounds are the same, and one range is
     * exclusive at the bound and one is inclusive, then that range will be greater than the other range. 
     * 
     * @param object Range to compare to this one.
     * @return {-1, 0, 1} if this range less than, equal to, or greater than the provided range.
     */
    public int compareLower(Range<?> object) {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        // Two missing lower bounds count as equal. Otherwise the order matches the lower side of
        // compareTo: a closed end comes before an open one at the same value.
        if (this.lowerBound == null && that.lowerBound == null) {
            return 0;
        }

        if (this.lowerBound == null && that.lowerBound != null) {
            return -1;
        }

        if (this.lowerBound != null && that.lowerBound == null) {
            return 1;
        }

        if (this.lowerBound.equals(that.lowerBound)) {
            if (this.lowerOpen == that.lowerOpen) {
                return 0;
            } else if (this.lowerOpen) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return this.lowerBound.compareTo(that.lowerBound);
        }
    }


    /**
     * Compare this range's upper bound to another of the same class (T). If the bounds are the same, and one range is
     * exclusive at the bound and one is inclusive, then that range will be less than the other range. 
     * 
     * @param object Range to compare to this one.
     * @return {-1, 0, 1} if this range less than, equal to, or greater than the provided range.
     */
    public int compareUpper(Range<?> object) {

        if (object == null) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsNull")); //$NON-NLS-1$            
        }

        if (this.getClass() != object.getClass()) {
            throw new IllegalArgumentException(Messages.getString(
                    "Verification.Range_RangeIsInvalidObject")); //$NON-NLS-1$             
        }

        Range<T> that = (Range<T>) object;

        // This mirrors compareLower for upper bounds: a missing upper bound is greatest, and an
        // open end sorts before a closed one at the same value.
        if (this.upperBound == null && that.upperBound == null) {
            return 0;
        }

        if (this.upperBound == null && that.upperBound != null) {
            return 1;
        }

        if (this.upperBound != null && that.upperBound == null) {
            return -1;
        }

        if (this.upperBound.equals(that.upperBound)) {
            if (this.upperOpen == that.upperOpen) {
                return 0;
            } else if (this.upperOpen) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return this.upperBound.compareTo(that.upperBound);
        }
    }


    /**
     * Create a new range with the specified type of lower and upper bounds
     * @param lower A lower bound
     * @param upper An upper bound
     * @return The new range
     */
    protected abstract Range<T> createNew(T lower, T upper);


    @Override
    public final int hashCode() {

        // Unbounded sides use different sentinels, so a missing lower bound and a missing upper
        // bound hash differently. Openness and negation are left out, and equal ranges still hash
        // equally. For example, a range unbounded on both sides hashes to (0x7FFFFFFF << 16) ^
        // 0x80000000 = 0x7FFF0000.
        int i = this.lowerBound == null ? Integer.MAX_VALUE : this.lowerBound.hashCode();
        int j = this.upperBound == null ? Integer.MIN_VALUE : this.upperBound.hashCode();

        return (i << 16) ^ j;
    }


    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Because of this exact-class match, instances of two different subclasses are never
        // equal, even with the same bounds.
        if (this.getClass() != object.getClass()) {
            return false;
        }

        Range<?> that = (Range<?>) object;
        // Unlike compareTo, equality also requires the same negation flag.
        return this.equalRange(that) && (this.negation == that.negation);
    }


    private boolean equalRange(Range<?> that) {

        // Negation is ignored here so that isNegationOf can reuse this check.
        return this.lowerOpen == that.lowerOpen && this.upperOpen == that.upperOpen && equals(this.lowerBound,
                that.lowerBound) && equals(this.upperBound, that.upperBound);
    }


    private final static boolean equals(Object o1, Object o2) {
        // Null on both sides counts as equal, which matches two unbounded ends.
        if (o1 == null && o2 == null) {
            return true;
        } else if (o1 == null || o2 == null) {
            return false;
        } else {
            return o1.equals(o2);
        }
    }


    @Override
    public final String toString() {

        // For example, a negated (2, 5] prints "Range !(2,5] !2 < ... <= 5". Unbounded sides print
        // as null.
        StringBuffer sb = new StringBuffer();

        sb.append("Range "); //$NON-NLS-1$

        if (this.negation) {
            sb.append("!"); //$NON-NLS-1$
        }

        sb.append((this.lowerOpen) ? "(" : "["); //$NON-NLS-1$ //$NON-NLS-2$

        sb.append(this.lowerBound).append(","); //$NON-NLS-1$
        sb.append(this.upperBound);

        sb.append((this.upperOpen) ? ")" : "]"); //$NON-NLS-1$ //$NON-NLS-2$

        sb.append(" ").append(this.getExpression());

        return sb.toString();
    }


    /**
     * Get a string representing this range. This will look like various expressions like 0 < ... <= x
     * or > 0, and may include negations too.
     * 
     * @return A String representing this range
     */
    public String getExpression() {

        StringBuffer sb = new StringBuffer();

        // Unbounded range has no expression
        if (this.lowerBound == null && this.upperBound == null) {
            // This stays empty even for a negated range.
            return sb.toString();
        }

        if (this.negation) {
            sb.append("!"); //$NON-NLS-1$
        }

        // For example, unbounded below with 5 open gives "< 5", and unbounded above with 0 closed
        // gives ">= 0".
        if (this.lowerBound == null) {
            sb.append("<"); //$NON-NLS-1$
            if (!this.upperOpen) {
                sb.append("="); //$NON-NLS-1$
            }
            sb.append(" ").append(getUpperBoundLiteral()); //$NON-NLS-1$
        } else if (this.upperBound == null) {
            sb.append(">"); //$NON-NLS-1$
            if (!this.lowerOpen) {
                sb.append("="); //$NON-NLS-1$
            }
            sb.append(" ").append(getLowerBoundLiteral()); //$NON-NLS-1$
        } else if (this.lowerBound.equals(this.upperBound)) {
            // Openness is not shown, because setOpenEnds keeps single-value ranges closed.
            sb.append("= ").append(getUpperBoundLiteral()); //$NON-NLS-1$
        } else {
            // Values, both ends
            sb.append(getLowerBoundLiteral()).append(" <"); //$NON-NLS-1$
            if (!this.lowerOpen) {
                sb.append("="); //$NON-NLS-1$
            }
            sb.append(" ... <"); //$NON-NLS-1$
            if (!this.upperOpen) {
                sb.append("="); //$NON-NLS-1$
            }
            sb.append(" ").append(getUpperBoundLiteral()); //$NON-NLS-1$
        }

        return sb.toString();
    }


    /**
     * Return the object to represent the upper bound. This generally is just the upper bound itself.
     * @return The upper bound literal
     */
    protected Object getUpperBoundLiteral() {
        return this.upperBound;
    }


    /**
     * Return the object to represent the lower bound. This generally is just the lower bound itself.
     * @return The lower bound literal
     */
    protected Object getLowerBoundLiteral() {
        return this.lowerBound;
    }


    /**
     * Generate an expression using the provided name. This is useful for reporting, and operates as follows:
     * 
     * If the range's expression is = 0, the return is name = 0.
     * If the range's expression looks like 0 < ... <= 5, the name replaces the "...". 
     * 
     * @param name A name that maps from the expression inside a clause that is referencing this range.
     * @return The expression representing this range using the provided name.
     */
    public String getExpressionWithName(String name) {

        // For example, with the name x, "0 < ... <= 5" becomes "0 < x <= 5" and "= 0" becomes "x =
        // 0".
        String rangeExpr = this.getExpression();

        if (rangeExpr.contains("...")) //$NON-NLS-1$
        {
            return rangeExpr.replace("...", name); //$NON-NLS-1$
        } else {
            return name + " " + rangeExpr; //$NON-NLS-1$
        }
    }


    /**
     * Check if the argument to the method is the negation of this range. The ranges
     * must have equal bounds and open ends, but the one is a negation, and one is not. 
     * @param object A range to compare to this one
     * @return true if the argument to the method is the negation of this instance
     */
    public boolean isNegationOf(Range<?> object) {
        // The argument must not be null, because equalRange reads its fields directly. Unlike
        // equals, the class is not checked.
        return this.equalRange(object) && (this.negation != object.negation);
    }


    /**
     * Is this range a negation. This can be determined against another range by using the
     * isNegationOf method, but this will determine if this range itself is a negation.
     * @return True if this range is a negation
     */
    public boolean isNegation() {
        return this.negation;
    }


    /**
     * Set this range as a negation, or not.
     * @param negation
     */
    public void setNegation(boolean negation) {
        this.negation = negation;
    }


    /**
     * Get the lower bound of this range
     * @return A T representing the lower bound
     */
    public T getLowerBound() {
        return this.lowerBound;
    }


    /**
     * Get the upper bound of this range
     * @return A T representing the upper bound
     */
    public T getUpperBound() {
        return this.upperBound;
    }


    /**
     * Is the lower bound open, i.e. not included in the range
     * @return True if the lower bound is not included
     */
    public boolean isLowerOpen() {
        return this.lowerOpen;
    }


    /**
     * Is the upper bound open, i.e. not included in the range
     * @return True if the upper bound is not included
     */
    public boolean isUpperOpen() {
        return this.upperOpen;
    }


    /**
     * Determine if this range is an "open" range with adjacent arguments.  For example,
     * 1 < ... < 2 is such an open range. 
     * 
     * @return True if the range is open at both ends with adjacent bounds
     */
    public boolean isOpenRangeWithAdjacentArguments() {
        // The null checks come before adjacentValues, which calls compareTo on its first argument.
        // setOpenEnds never leaves equal bounds open, so adjacentValues is not given equal values
        // through it. Only a subclass that sets wholeNumber can get true.
        return this.wholeNumber && this.lowerOpen && this.upperOpen && this.lowerBound != null &&
                this.upperBound != null &&
                adjacentValues(this.lowerBound, this.upperBound);
    }
}
