/*
 * Runs one Robolectric test that prepares the app, launches its launcher activity and follows the
 * splash to the screen it hands over to. It then prints that screen's texts, saves a screenshot to
 * target/screen.png and prints the version code of the config the application holds; main runs the
 * same test through JUnitCore, outside a build tool.
 */
package com.alvatro.business;

import android.app.Activity;

import java.io.File;

import com.alvatro.business.common.UhuiApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server replacement starts, then the phone (Robolectric) creates the manifest's
 * application and launches the launcher activity; it runs until the splash hands over, prints the
 * screen and the config the app holds, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// The exit status is 0 only when the test passed, so a calling script can tell the
		// outcomes apart; each failure's stack trace is printed before exiting.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AppDriver.prepare();
		Activity splash = AppDriver.launchLauncher();
		System.out.println("launched " + splash.getClass().getSimpleName());
		Activity shown = AppDriver.passSplash(splash);
		System.out.println("showing " + shown.getClass().getName());
		System.out.println(AppDriver.screenTexts(shown));
		File png = new File("target/screen.png");
		AppDriver.screenshot(shown, png);
		System.out.println("screenshot " + png.getAbsolutePath());
		System.out.println("config versionCode " + UhuiApplication.getInstance().getConfig().getVersionCode());
	}
}
