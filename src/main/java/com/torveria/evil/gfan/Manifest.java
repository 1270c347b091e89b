/*
 * Declares the custom JPush message permission string under this app's package.
 */
package com.torveria.evil.gfan;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.torveria.evil.gfan.permission.JPUSH_MESSAGE";
	}
}
