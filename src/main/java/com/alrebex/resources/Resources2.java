/*
 * One fixed integer constant in a nested holder class that cannot be instantiated.
 */
package com.alrebex.resources;

public final class Resources2 {

	private Resources2() {
	}

	public static final class StringResources {

		private StringResources() {
		}

		public static final int app_name = 2131623995;
	}
}
