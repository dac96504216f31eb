/*
 * Screen size and density helpers. Width and height are cached in static fields on first read, 0
 * meaning not read yet, so a later rotation does not change what they return.
 */
package com.alvatro.business.util;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static int getScreenWidth(Context cxt) {
		if (screenWidth != 0) {
			return screenWidth;
		} else {
			screenWidth = (((WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth());
			return screenWidth;
		}
	}

	public static int getScreenHeight(Context cxt) {
		if (screenHeight != 0) {
			return screenHeight;
		} else {
			screenHeight = (((WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight());
			return screenHeight;
		}
	}

	/**
	 * Gives a string such as "1080x1920".
	 */
	public static String getScreenSize(Context cxt) {
		return getScreenWidth(cxt) + "x" + getScreenHeight(cxt);
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
	 */
	public static int dpToPx(Context ctx, double dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5);
	}
}
