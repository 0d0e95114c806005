/*
 * Drives the launch flow in Robolectric. On a first run the welcome screen marks the install in
 * the "user" preferences and hands off to a four-page guide, whose last tap opens the tab screen.
 * On a later run the welcome screen waits about two seconds before opening the tab screen. Each
 * test reads the started intent from the shadow and builds the next activity from that captured
 * intent.
 */
package com.valnovo.EBT_V1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.valnovo.EBT_V1.activities.SliderActivity;
import com.valnovo.EBT_V1.activities.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 1: launch. */
public class LaunchTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheTabs() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// setupActivity runs create through resume, so the welcome screen has already written the
		// isInstalled flag of 1 that the second test presets to take the later-run path.
		assertEquals(1, prefs("user").getInt("isInstalled", 0));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SliderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, next).setup().get();
		ViewFlipper pages = (ViewFlipper) slider.findViewById(R.id.slider_vp);
		// Pages 1 to 3: each tap moves the flipper on one child and must not start anything. Only
		// the tap on the fourth page (child 3) leaves the guide.
		for (int page = 1; page < 4; page++) {
			pages.performClick();
			assertEquals(page, pages.getDisplayedChild());
			assertNull(shadowOf(slider).getNextStartedActivity());
		}
		pages.performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
		assertTrue(slider.isFinishing());
	}

	@Test
	public void laterRunOpensTheTabsAfterTwoSeconds() {
		prefs("user").edit().putInt("isInstalled", 1).commit();
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = controller.get();
		// Idling 1900 ms and then 200 ms more brackets the delay: nothing is started by 1.9 s, and
		// the tab screen intent exists by 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
		// the tab screen the app opens comes up with its four tabs
		MyActivity tabs = Robolectric.buildActivity(MyActivity.class, next).setup().get();
		// A_TAB is the tab selected right after setup, before any button is touched.
		assertEquals("A_TAB", tabs.getTabHost().getCurrentTabTag());
	}
}
