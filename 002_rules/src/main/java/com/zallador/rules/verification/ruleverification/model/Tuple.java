/*
 * Pairs two values fixed at construction; either may be null, since the constructor checks
 * nothing.
 */
package com.zallador.rules.verification.ruleverification.model;

/**
 * An immutable pair of two values.
 */
public class Tuple<L, R> {

	private final L left;

	private final R right;

	public Tuple(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}
}
