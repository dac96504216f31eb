/*
 * Robolectric tests of where the app goes at start. AppDriver.prepare runs before each test. The
 * launcher activity must be the splash screen, and passing it leads to login when no account is
 * stored, or to the main tabs once storeLoggedInAccount has stored one.
 */
package com.alvatro.business;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvatro.business.activity.LoginActivity;
import com.alvatro.business.activity.MainTabActivity;
import com.alvatro.business.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppDriver.prepare();
	}

	@Test
	public void withNoStoredAccountTheSplashHandsOverToLogin() throws Exception {
		Activity splash = AppDriver.launchLauncher();
		assertTrue(splash instanceof SplashScreenActivity);
		assertTrue(AppDriver.passSplash(splash) instanceof LoginActivity);
	}

	@Test
	public void withAStoredLoggedInAccountTheSplashHandsOverToTheMainTabs() throws Exception {
		AppDriver.storeLoggedInAccount("B0000001", "t");
		Activity splash = AppDriver.launchLauncher();
		assertTrue(AppDriver.passSplash(splash) instanceof MainTabActivity);
	}
}
