/*
 * Holds the app's custom permission name as a string constant.
 */
package com.branovo.tatadocomo;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.branovo.tatadocomo.permission.C2D_MESSAGE";
	}
}
