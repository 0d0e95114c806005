/*
 * Tests for registration. Getting a code starts a 60-second countdown on the code button, during
 * which taps send no request. Registering needs that code, checks the form locally first, and
 * refuses a wrong code or a phone number already registered. Time is advanced by idling the main
 * looper rather than by waiting.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Job 17: register. */
public class RegistActivityTest extends AppTest {

	/**
	 * Writes the phone, code, password and repeated password, leaving submission to the caller.
	 */
	private static void fill(RegistActivity screen, String phone, String code, String password, String again) {
		((EditText) screen.findViewById(R.id.regist_phone_et)).setText(phone);
		((EditText) screen.findViewById(R.id.regist_valcode_et)).setText(code);
		((EditText) screen.findViewById(R.id.regist_password_tx)).setText(password);
		((EditText) screen.findViewById(R.id.regist_pwd2_tx)).setText(again);
	}

	@Test
	public void codeThenRegister() throws Exception {
		// Takes the last eight digits of nanoTime after "139"; a remainder of 1234 gives
		// 13900001234, so a run is unlikely to reuse a registered number.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		RegistActivity screen = Robolectric.setupActivity(RegistActivity.class);
		fill(screen, phone, "", "", "");
		assertEquals("验证码已发送，请注意查收！", toastAfterTap(screen, R.id.regist_getcode_tx));
		// The countdown label starts at 60 right after the code is sent.
		assertEquals("60秒后重发", text(screen, R.id.regist_getcode_tx));
		assertEquals("验证码不正确！", regist(screen, phone, "12345"));

		// smsCode looks up the code sent for this phone, so the correct code is known without
		// reading a message.
		assertEquals("注册成功！", regist(screen, phone, smsCode(phone)));
		assertEquals(LoginActivity.class.getName(), next(screen));
		assertTrue(screen.isFinishing());
		// The number just registered is refused on a fresh screen, before any code is checked.
		assertEquals("此号码已注册！", regist(Robolectric.setupActivity(RegistActivity.class), phone, "12345"));
	}

	/**
	 * Uses the same password twice so only the phone and code decide the outcome.
	 */
	private static String regist(RegistActivity screen, String phone, String code) throws Exception {
		fill(screen, phone, code, "pw1234", "pw1234");
		return toastAfterTap(screen, R.id.regist_regist_tx);
	}

	@Test
	public void codeCountsDownSixtySecondsAndRefusesARegisteredPhone() throws Exception {
		RegistActivity screen = Robolectric.setupActivity(RegistActivity.class);
		fill(screen, "13800000001", "", "", "");
		assertEquals("此号码已经注册过了！", toastAfterTap(screen, R.id.regist_getcode_tx));
		// From this count to the end of the countdown no further code request is made. Once the
		// label returns, one tap sends exactly one.
		int asked = requests("/code.htm");
		screen.findViewById(R.id.regist_getcode_tx).performClick();
		// Idling the main looper for 30 seconds runs the countdown's delayed steps, leaving 30
		// seconds on the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30秒后重发", text(screen, R.id.regist_getcode_tx));
		assertEquals(asked, requests("/code.htm"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取验证码", text(screen, R.id.regist_getcode_tx));
		toastAfterTap(screen, R.id.regist_getcode_tx);
		assertEquals(asked + 1, requests("/code.htm"));
	}

	@Test
	public void formIsCheckedBeforeSending() throws Exception {
		int sent = requests("/app/regist.htm");
		RegistActivity screen = Robolectric.setupActivity(RegistActivity.class);
		String[][] cases = { { "", "1", "a", "a", "请输入手机号！" }, { "13900000001", "", "a", "a", "请输入验证码！" },
				{ "13900000001", "1", "", "", "请输入密码！" }, { "13900000001", "1", "a", "b", "两次密码不一致！" } };
		for (String[] form : cases) {
			fill(screen, form[0], form[1], form[2], form[3]);
			assertEquals(form[4], toastAfterTap(screen, R.id.regist_regist_tx));
		}
		// All four forms are refused before sending, so the register request count is unchanged.
		assertEquals(sent, requests("/app/regist.htm"));
	}
}
