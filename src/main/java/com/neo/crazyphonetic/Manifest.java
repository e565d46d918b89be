package com.neo.crazyphonetic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission string for the Bmob push service. It must match the name declared in the app
		 * manifest.
		 */
		public static final String push = "cn.bmob.permission.push";
	}
}
