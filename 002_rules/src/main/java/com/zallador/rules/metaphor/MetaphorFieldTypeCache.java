/*
 * Looks up a metaphor's field definitions by UUID through a linear scan of its field list,
 * memoizing each result in a map keyed by that UUID.
 */
package com.zallador.rules.metaphor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MetaphorFieldTypeCache {
	Metaphor			metaphor;
	Map<UUID, FieldType> cache;

	public MetaphorFieldTypeCache(Metaphor metaphor) {
		cache = new HashMap<UUID, FieldType>();
		this.metaphor = metaphor;
	}

	public FieldType getFieldType(UUID fieldId) {
		// Uses containsKey rather than a null check because misses are stored as null and must not
		// cause a rescan.
		if (cache.containsKey(fieldId)) {
			return cache.get(fieldId);
		} else {
			if (metaphor.getFields() != null) {
				for (FieldType field : metaphor.getFields().getField()) {
					if (field.getId().equals(fieldId)) {
						cache.put(fieldId, field);
						return field;
					}
				}
			}
			cache.put(fieldId, null);
		}
		return null;
	}
}
