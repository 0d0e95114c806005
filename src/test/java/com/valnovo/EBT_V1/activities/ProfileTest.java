/*
 * Tests for completing the profile, daily sign-in and the profile screen. Each starts from a user
 * placed in the "user" preferences with signIn. A score of 10 is the starting point that the
 * checks build on: completing the profile adds 5 and signing in adds 1. The profile screen's
 * buttons reuse the sign-in and open the profile, pay and login screens.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18, 19 and 20: complete the profile, sign in daily, the profile screen. */
public class ProfileTest extends AppTest {

	/**
	 * Fields go in the order phone, email, company, QQ number, real name; the toast after confirm
	 * is returned.
	 */
	private static String perfect(String... fields) throws Exception {
		PerfectActivity screen = Robolectric.setupActivity(PerfectActivity.class);
		int[] ids = { R.id.perfect_phone_et, R.id.perfect_email_et, R.id.perfect_comName_et, R.id.perfect_qqNumber_et,
				R.id.perfect_realName_et };
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(fields[i]);
		}
		return toastAfterTap(screen, R.id.perfect_confirm_tv);
	}

	@Test
	public void completeProfileStoresTheFieldsAndFiveMorePoints() throws Exception {
		signIn(1, "zhangsan", "");
		assertEquals("完善资料成功！", perfect("13800000011", "z+1@example.com", "示例 & 公司", "20002", "张三"));
		// The "&" and "+" in the values reach the server unchanged; "+" is escaped in the second
		// pattern because it is a regex operator.
		assertTrue(lastRequest("/app/perfect.htm").matches(".*[{ ]comName=示例 & 公司[,}].*"));
		assertTrue(lastRequest("/app/perfect.htm").matches(".*[{ ]email=z\\+1@example.com[,}].*"));
		assertEquals("13800000011", prefs("user").getString("phone", ""));
		assertEquals("示例 & 公司", prefs("user").getString("comName", ""));
		assertEquals("张三", prefs("user").getString("realName", ""));
		// The starting 10 plus 5 for the completed profile gives 15.
		assertEquals(15, prefs("user").getInt("score", 0));
	}

	@Test
	public void completeProfileNeedsEveryFieldAndAKnownUser() throws Exception {
		signIn(1, "zhangsan", "");
		// One empty field, here the company, is enough to refuse the form.
		assertEquals("请真实并完整填写资料后再提交！", perfect("13800000011", "z@example.com", "", "20002", "张三"));
		signIn(99, "ghost", "");
		assertEquals("该用户不存在！", perfect("13800000011", "z@example.com", "示例公司", "20002", "张三"));
		// The score is still 10 after both refusals, so neither added points.
		assertEquals(10, prefs("user").getInt("score", 0));
	}

	@Test
	public void dailySignInOncePerDay() throws Exception {
		signIn(1, "zhangsan", "");
		SignActivity screen = Robolectric.setupActivity(SignActivity.class);
		final Button sign = (Button) screen.findViewById(R.id.sign_go_btn);
		// The tap is answered by the server, so the button text is polled. The score goes from 10
		// to 11 and a sign time is stored.
		sign.performClick();
		assertTrue(await(() -> sign.getText().toString().equals("您已签到")));
		assertEquals(11, prefs("user").getInt("score", 0));
		assertTrue(prefs("user").getLong("signTime", 0) > 0);
		sign.performClick();
		assertEquals("您今天已经签到过了，明天再来吧！", ShadowToast.getTextOfLatestToast());

		// A fresh screen reads the stored sign time and opens with the button already marked and
		// disabled.
		Button later = (Button) Robolectric.setupActivity(SignActivity.class).findViewById(R.id.sign_go_btn);
		assertEquals("您已签到", later.getText().toString());
		assertFalse(later.isEnabled());
	}

	@Test
	public void signInNeedsAKnownUser() throws Exception {
		SignActivity screen = Robolectric.setupActivity(SignActivity.class);
		screen.findViewById(R.id.sign_go_btn).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		// With no user, the tap shows the login toast and opens the login screen.
		assertEquals(LoginActivity.class.getName(), next(screen));

		signIn(99, "ghost", "");
		Robolectric.setupActivity(SignActivity.class).findViewById(R.id.sign_go_btn).performClick();
		// User 99 is unknown to the server, so the refusal arrives later as a toast.
		assertTrue(await(() -> "该用户不存在！".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void profileShowsTheUserAndSignsInFromTheScoreButton() throws Exception {
		signIn(1, "zhangsan", "2020/01/01 00:00:00");
		// An empty phone and a missing email both show the fill-in placeholder. The stored end
		// time is shown as its date part with dashes.
		prefs("user").edit().putString("phone", "").putString("comName", "示例物业服务有限公司").putString("photo", "photo.png")
				.commit();
		UserInfoActivity screen = Robolectric.setupActivity(UserInfoActivity.class);
		// The photo is loaded after setup, so the check waits until a 48 by 48 picture is set.
		assertTrue(awaitPicture((ImageView) screen.findViewById(R.id.user_photo_iv), 48, 48));
		assertEquals("zhangsan", text(screen, R.id.user_username_tv));
		assertEquals("等级：普通", text(screen, R.id.user_level_tv));
		assertEquals("积分：10", text(screen, R.id.user_score_tv));
		assertEquals("暂无，请完善", text(screen, R.id.user_phone_tv));
		assertEquals("暂无，请完善", text(screen, R.id.user_email_tv));
		assertEquals("示例物业服务有限公司", text(screen, R.id.user_comName_tv));
		assertEquals("2020-01-01", text(screen, R.id.user_final_tv));

		// The score button runs the same sign-in, raising the shown score from 10 to 11 and
		// marking the button.
		screen.findViewById(R.id.user_score_btn_tv).performClick();
		assertTrue(await(() -> text(screen, R.id.user_score_tv).equals("积分：11")));
		assertEquals("您已签到", text(screen, R.id.user_score_btn_tv));

		screen.findViewById(R.id.user_email_rl).performClick();
		assertEquals(PerfectActivity.class.getName(), next(screen));
		screen.findViewById(R.id.user_final_rl).performClick();
		assertEquals(PayActivity.class.getName(), next(screen));
		// Logout clears the stored user name and closes the screen.
		screen.findViewById(R.id.user_logout_tv).performClick();
		assertEquals("", prefs("user").getString("userName", ""));
		assertTrue(screen.isFinishing());
	}
}
