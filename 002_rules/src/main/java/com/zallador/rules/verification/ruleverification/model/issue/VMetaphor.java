package com.zallador.rules.verification.ruleverification.model.issue;

import java.util.Objects;

import com.zallador.rules.metaphor.Metaphor;

/**
 * The metaphor (decision table or rule set) a verified rule belongs to. Rules of one metaphor get
 * separate instances, so two instances with the same name are equal; the issues group their rules
 * by it. The text form is the name, or empty when there is none.
 */
public final class VMetaphor {

	private final String name;

	private VMetaphor(String name) {
		this.name = name;
	}

	/**
	 * @param name the name of the metaphor; may be null
	 * @param metaphor the metaphor; may be null, and is not kept
	 */
	public static VMetaphor createFrom(String name, Metaphor metaphor) {
		return new VMetaphor(name);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof VMetaphor && Objects.equals(name, ((VMetaphor) obj).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
