// Stand-in for the host server's OSGi helper (com.zallador.is.osgi): an embedded Apache Felix framework holding the stand-in event services.
package com.zallador.is.osgi;

import com.zallador.events.routing.EventRouting;
import com.zallador.events.routing.InProcessEventRouting;
import com.zallador.events.type.repository.InProcessRepositories;
import com.zallador.events.type.repository.Repositories;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Gives the bundle context of the server's OSGi framework. The framework is started on first use
 * (cache in a temporary folder) with the event routing and type repository services registered,
 * and stopped when the JVM ends.
 */
public final class OSGiServiceHelper {

	private static BundleContext bundleContext;

	private OSGiServiceHelper() {
	}

	public static synchronized BundleContext getBundleContext() {
		if (bundleContext == null) {
			try {
				Map<String, String> config = new HashMap<String, String>();
				config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi-cache").toString());
				config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
				Framework framework = new FrameworkFactory().newFramework(config);
				framework.start();
				Runtime.getRuntime().addShutdownHook(new Thread(() -> {
					try {
						framework.stop();
					} catch (BundleException e) {
						// the JVM ends anyway
					}
				}));
				BundleContext context = framework.getBundleContext();
				context.registerService(EventRouting.class, new InProcessEventRouting(context), null);
				context.registerService(Repositories.class, new InProcessRepositories(), null);
				bundleContext = context;
			} catch (IOException | BundleException e) {
				throw new IllegalStateException("Could not start the OSGi framework", e);
			}
		}
		return bundleContext;
	}
}
