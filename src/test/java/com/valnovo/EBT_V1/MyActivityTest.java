/*
 * Checks the tab screen. The count fetched for today becomes a number bubble over the radio bar
 * and a maker-specific badge broadcast. The Today button clears the bubble and stores the date and
 * count under "ADDRESS". The buttons switch tabs and colours, the count is fetched at most once
 * per stored date, and two back presses close the screen. The count arrives asynchronously, so
 * tests wait with await until the bubble shows up as a second child of the radio container.
 */
package com.valnovo.EBT_V1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valnovo.EBT_V1.utils.TimerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 2: tabs and badge. */
public class MyActivityTest extends AppTest {

	/**
	 * Broadcasts sent through the application pile up across every activity created in a test,
	 * which is why the maker loop clears this list before each screen.
	 */
	private static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void todaysCountShowsABadgeThatTheTodayTabClears() throws Exception {
		// The manufacturer is set before setup because it picks which badge broadcast the screen
		// sends; this value leads to the application-message action asserted below.
		ShadowBuild.setManufacturer("Xiaomi");
		MyActivity tabs = Robolectric.setupActivity(MyActivity.class);
		final RelativeLayout radios = (RelativeLayout) tabs.findViewById(R.id.main_radios_conta);
		// The container starts with one child, and the bubble is added as the second once the
		// count arrives, carrying the backend's count 12 as its text.
		assertTrue(await(() -> radios.getChildCount() == 2));
		assertEquals("12", ((TextView) radios.getChildAt(1)).getText().toString());
		// get(0) relies on the badge being the first broadcast recorded in this test.
		Intent badge = broadcasts().get(0);
		assertEquals("android.intent.action.APPLICATION_MESSAGE_UPDATE", badge.getAction());
		assertEquals("com.valnovo.EBT_V1/com.valnovo.EBT_V1.activities.WelcomeActivity",
				badge.getStringExtra("android.intent.extra.update_application_component_name"));
		assertEquals("12", badge.getStringExtra("android.intent.extra.update_application_message_text"));

		((RadioButton) tabs.findViewById(R.id.radio_button0)).setChecked(true);
		assertEquals(1, radios.getChildCount());
		assertEquals("B_TAB", tabs.getTabHost().getCurrentTabTag());
		assertEquals(TimerUtil.getDateyMd(), prefs("ADDRESS").getString("today", ""));
		assertEquals("12", prefs("ADDRESS").getString("msgCount", ""));
	}

	/** The server's count, as the test words it. */
	@Implements(HttpUtils.class)
	public static class CountAnswer {
		/**
		 * Each test sets this before starting the activity. send passes it straight to onSuccess,
		 * so the callback runs inside send itself rather than after a network round trip.
		 */
		static String body;

		/**
		 * Replaces the three-argument send while this shadow is active. The method and URL are
		 * ignored, so every request made through this overload receives the same body.
		 */
		@Implementation
		protected void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
			callBack.onSuccess(new ResponseInfo<String>(body));
		}
	}

	@Test
	@Config(shadows = CountAnswer.class, instrumentedPackages = "com.lidroid.xutils")
	public void theCountIsReadAsANumber() throws Exception {
		// A trailing newline in the body still yields the bubble text 7, so the body is read as a
		// number before it is displayed.
		CountAnswer.body = "7\n";
		final RelativeLayout radios = (RelativeLayout) Robolectric.setupActivity(MyActivity.class)
				.findViewById(R.id.main_radios_conta);
		assertTrue(await(() -> radios.getChildCount() == 2));
		assertEquals("7", ((TextView) radios.getChildAt(1)).getText().toString());

		// "00" reads as zero, and a zero count adds no bubble, so the container keeps its single
		// child.
		CountAnswer.body = "00";
		RelativeLayout none = (RelativeLayout) Robolectric.setupActivity(MyActivity.class)
				.findViewById(R.id.main_radios_conta);
		await(() -> true);
		assertEquals(1, none.getChildCount());
	}

	@Test
	public void fourButtonsSwitchTabsAndStyles() {
		MyActivity tabs = Robolectric.setupActivity(MyActivity.class);
		// The buttons are walked in order. After each one, the next button in the cycle must be
		// gray; the index wraps by modulo, so the A_TAB step checks radio_button1. Together these
		// show that only the checked button turns blue.
		int[] buttons = { R.id.radio_button1, R.id.radio_button3, R.id.radio_button };
		String[] tags = { "C_TAB", "E_TAB", "A_TAB" };
		int blue = tabs.getResources().getColor(R.color.blue_btn);
		for (int i = 0; i < buttons.length; i++) {
			RadioButton button = (RadioButton) tabs.findViewById(buttons[i]);
			button.setChecked(true);
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
			assertEquals(blue, button.getCurrentTextColor());
			int other = buttons[(i + 1) % buttons.length];
			assertEquals(tabs.getResources().getColor(R.color.gray_text),
					((RadioButton) tabs.findViewById(other)).getCurrentTextColor());
		}
	}

	@Test
	public void badgeBroadcastFollowsTheMaker() throws Exception {
		// Each row pairs a manufacturer string with the action expected for it; null means no
		// broadcast at all for that maker.
		String[][] makers = { { "samsung", "android.intent.action.BADGE_COUNT_UPDATE" },
				{ "Sony Mobile", "com.sonyericsson.home.action.UPDATE_BADGE" }, { "Google", null } };
		for (String[] maker : makers) {
			ShadowBuild.setManufacturer(maker[0]);
			broadcasts().clear();
			final RelativeLayout radios = (RelativeLayout) Robolectric.setupActivity(MyActivity.class)
					.findViewById(R.id.main_radios_conta);
			assertTrue(await(() -> radios.getChildCount() == 2));
			if (maker[1] == null) {
				assertTrue(broadcasts().isEmpty());
				continue;
			}
			Intent badge = broadcasts().get(0);
			assertEquals(maker[1], badge.getAction());
			// The two broadcasting makers carry the count differently: the first as an int extra
			// with the package name, the second as a string extra with a show flag set to true.
			if (maker[0].equals("samsung")) {
				assertEquals(12, badge.getIntExtra("badge_count", 0));
				assertEquals("com.valnovo.EBT_V1", badge.getStringExtra("badge_count_package_name"));
			} else {
				assertEquals("12", badge.getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"));
				assertTrue(badge.getBooleanExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false));
			}
		}
	}

	@Test
	public void countIsFetchedOnceADay() throws Exception {
		// Storing today's date in advance marks the count as already fetched for today, so the
		// screen must send no request to the count endpoint.
		prefs("ADDRESS").edit().putString("today", TimerUtil.getDateyMd()).commit();
		int before = requests("/app/todayc.htm");
		RelativeLayout radios = (RelativeLayout) Robolectric.setupActivity(MyActivity.class)
				.findViewById(R.id.main_radios_conta);
		// The sleep and await give any stray request time to reach the server before the counter
		// is compared. One child afterwards means no bubble was added.
		Thread.sleep(300);
		await(() -> true);
		assertEquals(before, requests("/app/todayc.htm"));
		assertEquals(1, radios.getChildCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MyActivity tabs = Robolectric.setupActivity(MyActivity.class);
		// The first back press is consumed (onKeyDown returns true), shows a toast and keeps the
		// screen open. A second press within two seconds finishes it.
		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
	}
}
