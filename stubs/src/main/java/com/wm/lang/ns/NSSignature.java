// Stand-in for the IS host API (com.wm.*): a small replacement written from the project's callers.
package com.wm.lang.ns;

/** A service signature: its input and output records. */
public class NSSignature {
	private final NSRecord input;
	private final NSRecord output;

	public NSSignature(NSRecord input, NSRecord output) {
		this.input = input;
		this.output = output;
	}

	public NSRecord getInput() {
		return input;
	}

	public NSRecord getOutput() {
		return output;
	}
}
