package com.alvatro.business.common;

public class AppConstants {

	/**
	 * The view id the next fragment content container takes; BaseFragment counts it up.
	 */
	public static int NEXT_VIEW_ID = 0x101011;

}
