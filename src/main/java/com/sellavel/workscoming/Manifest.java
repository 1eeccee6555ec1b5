/*
 * Exposes one permission name string as a compile-time constant for code.
 */
package com.sellavel.workscoming;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.sellavel.workscoming.permission.JPUSH_MESSAGE";
	}
}
