package com.zallador.rules.utils.log;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * LogEntry class
 */
public class LogEntry implements ILogEntry {

	/**
	 * Serial id.
	 */
	private static final long serialVersionUID = -3924896295029118428L;

	/**
	 * id of the message (default English key).
	 */
	private final String id;

	/**
	 * the substitution parameters for the message.
	 */
	private final Object[] substitutionParameters;

	/**
	 * Creates an entry without substitution parameters.
	 */
     public LogEntry(String id) {
		this(id, new Object[] {});
	}

	/**
	 * Creates an entry with the given substitution parameters; null is treated as none.
	 */
     public LogEntry(String id, Object... substitutionParameters) {
		super();
		this.id = id;
		// A null array, as from new LogEntry(id, (Object[]) null), becomes empty, so the getter
		// never returns null.
		if (substitutionParameters == null) {
			substitutionParameters = new Object[] {};
		}
		// The array is kept as passed, not copied.
		this.substitutionParameters = substitutionParameters;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the substitutionParameters
	 */
	public Object[] getSubstitutionParameters() {
		// Returns a clone, so callers cannot change the entry's parameters through the result.
		return substitutionParameters.clone();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
