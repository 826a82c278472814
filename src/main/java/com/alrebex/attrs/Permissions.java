/*
 * Exposes one fixed permission-name string as a constant in a nested class.
 */
package com.alrebex.attrs;

public final class Permissions {

	public static final class PushPermissions {

		public static final String JPUSH_MESSAGE = "com.alrebex.hdproject.r.permission.JPUSH_MESSAGE";
	}
}
