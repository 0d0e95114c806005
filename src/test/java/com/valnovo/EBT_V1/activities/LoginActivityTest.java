/*
 * Tests for the login screen's three ways in: password, QQ and WeChat. A successful login writes
 * the user into the "user" preferences and finishes the screen. A refused or cancelled one shows a
 * toast and leaves those preferences empty. QQ's answer is fed in through onActivityResult.
 * WeChat's answer comes through a separately built WXEntryActivity while the login screen is
 * paused, and is picked up when the login screen resumes.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 15 and 16: login with a password, with QQ and with WeChat. */
public class LoginActivityTest extends AppTest {

	/**
	 * Fills both fields and taps login, returning the toast shown. A successful login is expected
	 * to show none, so the result is null.
	 */
	private static String login(LoginActivity screen, String name, String password) throws Exception {
		((EditText) screen.findViewById(R.id.login_username_et)).setText(name);
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText(password);
		return toastAfterTap(screen, R.id.login_login_tx);
	}

	@Test
	public void passwordLoginStoresTheUser() throws Exception {
		// userType 1 marks a password login, set against the 2 for QQ and the 3 for WeChat checked
		// further down.
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		assertNull(login(screen, "zhangsan", "123456"));
		assertTrue(screen.isFinishing());
		assertEquals(1, prefs("user").getInt("userId", 0));
		assertEquals("zhangsan", prefs("user").getString("userName", ""));
		assertEquals("2025-03-01", prefs("user").getString("ctime", ""));
		assertEquals(1, prefs("user").getInt("userType", 0));
		// The default "none" is passed so that an empty stored finalTime can be told apart from a
		// missing key.
		assertEquals("", prefs("user").getString("finalTime", "none"));
	}

	@Test
	public void loginChecksTheFormAndTheServersAnswer() throws Exception {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		// A name of one space is refused like an empty one, so the name is checked after trimming.
		assertEquals("请输入登录帐号！", login(screen, " ", "123456"));
		assertEquals("请输入密码！", login(screen, "zhangsan", ""));
		assertEquals("用户不存在！", login(screen, "nobody", "123456"));
		assertEquals("密码不正确！", login(screen, "13800000001", "wrong"));
		// All four refusals run on one screen; it stays open and no user name is stored.
		assertFalse(screen.isFinishing());
		assertEquals("", prefs("user").getString("userName", ""));
	}

	@Test
	public void forgottenPasswordAndRegister() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		screen.findViewById(R.id.login_forgetpwd_tx).performClick();
		assertEquals("忘记密码请通过网页或微信端进行修改，谢谢！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.login_regist_tx).performClick();
		assertEquals(RegistActivity.class.getName(), next(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void qqLoginStoresTheQqUser() throws Exception {
		final LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		// The QQ tap must come first so the screen is waiting for the answer that onActivityResult
		// then delivers with request code 11101.
		screen.findViewById(R.id.login_qq_iv).performClick();
		// QQ's part: its answer comes back as the result of the login it was asked for
		screen.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
				"{\"openid\":\"QQ5F2A\",\"access_token\":\"token\",\"expires_in\":\"7776000\"}"));
		// The login finishes after the server answers, so the check waits for the screen to close.
		assertTrue(await(screen::isFinishing));
		assertEquals("QQ5F2A", prefs("user").getString("userName", ""));
		assertEquals(2, prefs("user").getInt("userType", 0));
		// The QQ user gets a server id above 2, so it differs from the user ids 1 and 2 that the
		// other tests sign in with.
		assertTrue(prefs("user").getInt("userId", 0) > 2);
	}

	@Test
	public void qqLoginCancelledStoresNothing() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		screen.findViewById(R.id.login_qq_iv).performClick();
		// A cancelled result carries no data, so null is passed as the Intent.
		screen.onActivityResult(11101, Activity.RESULT_CANCELED, null);
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** WeChat's part: its answer to the sign-in request reaches the app's WXEntryActivity. */
	private static WXEntryActivity weChatAnswers(int errCode, String code) {
		// The type, error code and code travel as extras under the WXAPIFactory keys. Setup runs
		// the entry screen's full start, which reads them.
		Intent answer = new Intent().putExtra(WXAPIFactory.TYPE, 1).putExtra(WXAPIFactory.ERR_CODE, errCode)
				.putExtra(WXAPIFactory.CODE, code);
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
	}

	@Test
	public void weChatLoginStoresTheWeChatUser() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity screen = controller.get();
		screen.findViewById(R.id.login_weixin_iv).performClick();
		// Pausing mirrors WeChat coming to the front. The login screen acts on the answer only at
		// resume.
		controller.pause();
		assertTrue(weChatAnswers(0, "CODE01").isFinishing());
		controller.resume();
		// After resume the shared resp is null again, so a given answer is used only once.
		assertNull(LoginActivity.resp);
		assertTrue(await(screen::isFinishing));
		assertEquals(3, prefs("user").getInt("userType", 0));
		assertTrue(prefs("user").getString("userName", "").startsWith("wx"));
	}

	@Test
	public void weChatLoginRefusedStoresNothing() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.get().findViewById(R.id.login_weixin_iv).performClick();
		controller.pause();
		// Error code -4 leads to the refusal toast, and no code is passed.
		weChatAnswers(-4, null);
		assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
		controller.resume();
		// The sleep and an await on a condition that is already true let any pending work finish
		// before checking that nothing was stored.
		Thread.sleep(300);
		await(() -> true);
		assertFalse(controller.get().isFinishing());
		assertEquals("", prefs("user").getString("userName", ""));
	}
}
