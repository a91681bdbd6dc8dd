// Stand-in for the maker's event service library (com.zallador.events): written from its callers in this repository.
package com.zallador.events.type.repository;

import com.zallador.events.type.EventType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

/**
 * A type repository held in memory. The types are read from every class path resource named
 * {@value #TYPES_RESOURCE}: each line "type.name=field1,field2,..." defines one type.
 */
public class InProcessRepositories implements Repositories, TypeRepository {

	public static final String TYPES_RESOURCE = "event-types.properties";

	private Map<String, EventType> types;

	@Override
	public TypeRepository getTypeRepository() throws RepositoryException {
		return this;
	}

	@Override
	public synchronized EventType getUniqueEventType(String name) throws RepositoryException {
		if (types == null) {
			types = loadTypes();
		}
		return types.get(name);
	}

	private static Map<String, EventType> loadTypes() throws RepositoryException {
		Map<String, EventType> loaded = new HashMap<String, EventType>();
		try {
			Enumeration<URL> resources = InProcessRepositories.class.getClassLoader().getResources(TYPES_RESOURCE);
			while (resources.hasMoreElements()) {
				Properties definitions = new Properties();
				try (InputStream in = resources.nextElement().openStream()) {
					definitions.load(in);
				}
				for (String typeName : definitions.stringPropertyNames()) {
					LinkedHashSet<String> fields = new LinkedHashSet<String>();
					for (String field : definitions.getProperty(typeName).split(",")) {
						if (!field.trim().isEmpty()) {
							fields.add(field.trim());
						}
					}
					loaded.put(typeName, new EventType(typeName, fields));
				}
			}
		} catch (IOException e) {
			throw new RepositoryException("Could not read the event types", e);
		}
		return loaded;
	}
}
