package com.alvatro.business.common;

public class AppConstants {

	/**
	 * Not final, so any class can reassign it at runtime.
	 */
	public static int CHECK_CODE = 0x101011;

}
