package com.welvelia.android.sea.common;

import app.api.AppManagerFactory;

import java.lang.reflect.Method;

import org.slf4j.LoggerFactory;

/**
 * Finds the AppManagerFactory implementation at run time and falls back to the base implementation
 * when it cannot be loaded.
 */
public class StaticStoreFactory {

	public static AppManagerFactory factory;

	static {
		LoggerFactory.getLogger(StaticStoreFactory.class);
	}

	/**
	 * Get concrete implementation for app manager factory.
	 *
	 * @return concrete implementation instance.
	 */
	public static AppManagerFactory getImplementation() {
		AppManagerFactory factory;
		String clsName = "com.welvelia.android.sea.common.StoreFactoryImpl";
		ClassLoader loader = StaticStoreFactory.class.getClassLoader();
		// getClassLoader may return null for the bootstrap loader, so the system loader is used
		// instead.
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}

		try {
			Class<?> staticStoreFactoryClass = loader.loadClass(clsName);
			Method getInstance = staticStoreFactoryClass.getDeclaredMethod("getInstance");
			factory = (AppManagerFactory) getInstance.invoke(null);
		} catch (Exception e) {
			// A new base instance on each failure; the result is only cached in getInstance.
			factory = new StaticStoreFactoryBase();
		}

		return factory;
	}

	public static AppManagerFactory getInstance() {
		// Only one thread at a time may create the factory instance
		synchronized (StaticStoreFactory.class) {
			// Verify each time, if factory not ready
			if (factory == null) {
				factory = getImplementation();
			}
		}

		// Read outside the lock; the field is not volatile.
		return factory;
	}

}
