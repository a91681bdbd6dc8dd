package com.zallador.rules.verification.model;

/**
 * A Range whose values are whole numbers.
 */
public abstract class WholeNumberRange<T extends Comparable<T>> extends Range<T> {
/**
 * @param value constructs a range with a single value
 */
public WholeNumberRange(final T value) throws IllegalArgumentException {
    this(value,value);
}

/**
 * @param lower lower bound
 * @param upper upper bound
 * @throws IllegalArgumentException upper and lower bounds swapped
 */
public WholeNumberRange(final T lower, final T upper) throws IllegalArgumentException {
    super(lower,upper);
    // Set after the Range constructor has finished, so nothing run inside that constructor sees
    // it.
    wholeNumber = true;
}

}
