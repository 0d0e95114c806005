/*
 * Checks the settings tab in both sign-in states. Signed out, it shows placeholder texts, joins
 * the stored province and district as the position, and toggles push in the "user" preferences. In
 * that state, account and user-info taps go to login, and the other rows open city choice, about,
 * share and an update check. Signed in, it shows the phone, level and expiry, sends the same two
 * taps to pay and user info, and logging out clears the stored user.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the settings tab. */
public class DActivityTest extends AppTest {

	@Test
	public void loggedOutSettingsAndTheirRows() throws Exception {
		prefs("ADDRESS").edit().putString("PROVINCE", "贵州省").putString("DISTRICT", "花溪区").commit();
		final DActivity screen = Robolectric.setupActivity(DActivity.class);
		assertTrue(await(() -> text(screen, R.id.setting_userName_tx).equals("点击登录")));
		assertEquals("登录后拥有更多特权", text(screen, R.id.setting_phone_tx));
		assertEquals("未知", text(screen, R.id.setting_account_tx));
		// With no CITY stored, the position falls back to province plus district. The signed-in
		// test stores CITY and shows the city alone.
		assertEquals("贵州省花溪区", text(screen, R.id.setting_position_tx));
		assertEquals("1.2.13", text(screen, R.id.setting_version));
		assertEquals(View.GONE, screen.findViewById(R.id.setting_exit).getVisibility());

		// Each tap flips push between on and off; on is stored as tuiSong 1.
		screen.findViewById(R.id.setting_msg_push).performClick();
		assertEquals("已开启", text(screen, R.id.setting_tuisong_tx));
		assertEquals(1, prefs("user").getInt("tuiSong", 0));
		screen.findViewById(R.id.setting_msg_push).performClick();
		assertEquals("未开启", text(screen, R.id.setting_tuisong_tx));

		screen.findViewById(R.id.setting_account_charge).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(screen));
		screen.findViewById(R.id.setting_userinfo).performClick();
		assertEquals(LoginActivity.class.getName(), next(screen));
		screen.findViewById(R.id.setting_my_position).performClick();
		assertEquals(CityChoiceActivity.class.getName(), next(screen));
		screen.findViewById(R.id.setting_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), next(screen));
		screen.findViewById(R.id.setting_share_app).performClick();
		// Share goes through a chooser that wraps an ACTION_SEND intent carrying the
		// recommendation text.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("这款招投标APP不错，信息全面、精准，推荐给您使用！", share.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.setting_check_update).performClick();
		assertTrue(await(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(lastRequest("/res/app/av.txt").contains(" https "));
	}

	@Test
	public void loggedInSettingsChargeAndLogout() throws Exception {
		signIn(2, "lisi", "2020/01/01 00:00:00");
		prefs("ADDRESS").edit().putString("CITY", "遵义").commit();
		final DActivity screen = Robolectric.setupActivity(DActivity.class);
		assertTrue(await(() -> text(screen, R.id.setting_userName_tx).equals("lisi")));
		assertEquals("电话：13800000001 等级：普通", text(screen, R.id.setting_phone_tx));
		// The stored expiry, written with slashes and a time, is shown as a dash-separated date
		// only.
		assertEquals("有效期：2020-01-01", text(screen, R.id.setting_account_tx));
		assertEquals("遵义", text(screen, R.id.setting_position_tx));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_exit).getVisibility());

		screen.findViewById(R.id.setting_account_charge).performClick();
		assertEquals(PayActivity.class.getName(), next(screen));
		screen.findViewById(R.id.setting_userinfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), next(screen));

		// Exit clears userName and userId, puts the signed-out header text back and hides the exit
		// row again.
		screen.findViewById(R.id.setting_exit).performClick();
		assertTrue(await(() -> text(screen, R.id.setting_userName_tx).equals("点击登录")));
		assertEquals("", prefs("user").getString("userName", ""));
		assertEquals(0, prefs("user").getInt("userId", 0));
		assertEquals(View.GONE, screen.findViewById(R.id.setting_exit).getVisibility());
	}
}
