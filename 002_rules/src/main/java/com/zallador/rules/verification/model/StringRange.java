package com.zallador.rules.verification.model;

public class StringRange extends Range<String> {
/**
 * @param value constructs a range with a single value
 */
public StringRange(String value) throws IllegalArgumentException {
    super(value);
}

/**
 * @param lower lower bound
 * @param upper upper bound
 * @throws IllegalArgumentException upper and lower bounds swapped
 */
public StringRange(String lower, String upper) throws IllegalArgumentException {
    super(lower, upper);
}

/**
 * Builds a StringRange, so ranges made through createNew keep this type.
 */
protected StringRange createNew(String lower, String upper) {
    return new StringRange(lower, upper);
}

}
