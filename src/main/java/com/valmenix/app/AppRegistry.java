/*
 * Holds one process-wide name-to-object map behind static methods; storing null removes the name
 * instead, since Hashtable rejects null values.
 */
package com.valmenix.app;

import java.util.Hashtable;

public class AppRegistry {

	//Registry.
	static Hashtable<String, Object> mRegistry = new Hashtable<String, Object>();
	public static Object setRegistry(String name, Object value) {
		if (value == null) {
			removeRegistry(name);

			return null;
		}

		return mRegistry.put(name, value);
	}

	public static Object removeRegistry(String name) {
		// A null name makes Hashtable throw, so get and remove return null for it.
		try {
			return mRegistry.remove(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object getRegistry(String name) {
		try {
			return mRegistry.get(name);
		} catch (Exception e) {
			return null;
		}
	}

}
