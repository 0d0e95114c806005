/*
 * Tests for the package list, the per-package pay screen, Alipay payment and WeChat's pay answers.
 * PayActivity's rows open PayListActivity with a "taocan" extra, which selects price texts and the
 * goods sent to WeChat. The Alipay answer is controlled by AnsweringPayTask where a test installs
 * it through @Config. WeChat answers are fed in by building WXPayEntryActivity with type and
 * error-code extras. The "ordnum" preference links a WeChat order to its later answer.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21, 22 and 23: packages, payment and WeChat's pay result. No payment grants a membership. */
public class PayTest extends AppTest {

	/** Test code alone makes Alipay answer with another status than the stand-in's unpaid one. */
	@Implements(PayTask.class)
	public static class AnsweringPayTask {
		/**
		 * Static, so each test sets it before tapping confirm. The pay call made inside the app
		 * then reads it.
		 */
		static String status;

		@Implementation
		protected String pay(String orderInfo, boolean isShowPayLoading) {
			// Wraps the status in braces in the resultStatus form. For example, "9000" gives
			// resultStatus={9000};memo={};result={}.
			return "resultStatus={" + status + "};memo={};result={}";
		}
	}

	/**
	 * Opens the pay screen for one package number, passed as the "taocan" extra.
	 */
	private static PayListActivity payList(int taocan) {
		return Robolectric.buildActivity(PayListActivity.class, new Intent().putExtra("taocan", taocan)).setup().get();
	}

	/**
	 * Returns the drawable resource the icon was created from, so the selected and default pay-way
	 * images can be compared by id.
	 */
	private static int icon(PayListActivity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds the entry screen with type 5 and the given error code, as WeChat's answer would
	 * arrive.
	 */
	private static WXPayEntryActivity weChatPayAnswers(int errCode) {
		Intent answer = new Intent().putExtra(WXAPIFactory.TYPE, 5).putExtra(WXAPIFactory.ERR_CODE, errCode);
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
	}

	@Test
	public void packagesOpenTheirPayPage() {
		PayActivity screen = Robolectric.setupActivity(PayActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.pay_taocan0_rl).getVisibility());
		int[] oldPrices = { R.id.pay_delete_linetv_1, R.id.pay_delete_linetv_2, R.id.pay_delete_linetv_3, R.id.pay_delete_linetv_4 };
		for (int id : oldPrices) {
			// The masked test passes only when the strike-through bit is set on each old-price
			// text.
			assertTrue((((TextView) screen.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
		int[] packages = { R.id.pay_taocan1_rl, R.id.pay_taocan2_tv, R.id.pay_taocan3_rl, R.id.pay_taocan4_tv };
		// Row i opens the pay screen with taocan i + 1; for example, the third row sends 3.
		for (int i = 0; i < packages.length; i++) {
			screen.findViewById(packages[i]).performClick();
			Intent pay = shadowOf(screen).getNextStartedActivity();
			assertEquals(PayListActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals(i + 1, pay.getIntExtra("taocan", 0));
		}
		screen.findViewById(R.id.pay_xieyi_tv).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebpageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("服务协议", page.getStringExtra("title"));
		assertEquals("http://www.sample-company.example/wap/xieyi.html", page.getStringExtra("url"));
	}

	@Test
	public void eachPackageShowsItsPrice() {
		// Each row gives the taocan, the price label and the description. Taocan 7 is reached only
		// through the extra, since none of the four rows above sends it.
		String[][] prices = { { "1", "¥100", "1个月100元 原价120元" }, { "2", "¥800", "1年800元 原价1200元" },
				{ "3", "¥1500", "2年1500元 原价2400元" }, { "4", "¥2100", "3年2100元 原价3600元" },
				{ "7", "¥0.01", "试用7天会员，原价23.33元" } };
		for (String[] price : prices) {
			PayListActivity screen = payList(Integer.parseInt(price[0]));
			assertEquals(price[1], text(screen, R.id.paylist_select_rmb_tv));
			assertEquals(price[2], text(screen, R.id.paylist_select_text_tv));
			assertEquals("确认支付 " + price[1], text(screen, R.id.paylist_confirm_tv));
		}
	}

	@Test
	public void alipayAnswersUnpaidAndNoMembershipIsStored() throws Exception {
		signIn(2, "lisi", "");
		// The request count taken here must match the one afterwards, so an unpaid answer never
		// reaches the server.
		int asked = requests("/app/pay.htm");
		PayListActivity screen = payList(2);
		// Alipay is the pay way selected when the screen opens.
		assertEquals(R.drawable.payway_select, icon(screen, R.id.paylist_alipay_iv));
		screen.findViewById(R.id.paylist_confirm_tv).performClick();
		assertTrue(await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		assertEquals(asked, requests("/app/pay.htm"));
		assertEquals("", prefs("user").getString("finalTime", "none"));
	}

	@Test
	@Config(shadows = AnsweringPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void alipayPaidAsksTheServerForTheMembershipEnd() throws Exception {
		signIn(2, "lisi", "");
		// With status 9000 the screen closes and the membership end is read back from the server.
		AnsweringPayTask.status = "9000";
		final PayListActivity screen = payList(1);
		screen.findViewById(R.id.paylist_confirm_tv).performClick();
		assertTrue(await(screen::isFinishing));
		// the server's stored end, which no payment moves
		assertEquals("2020/01/01 00:00:00", prefs("user").getString("finalTime", ""));

		// With status 8000 a new screen shows the pending toast instead.
		AnsweringPayTask.status = "8000";
		payList(1).findViewById(R.id.paylist_confirm_tv).performClick();
		assertTrue(await(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void weChatPayGetsAnOrderAndComesBackCancelled() throws Exception {
		signIn(1, "zhangsan", "");
		PayListActivity screen = payList(1);
		// Tapping the WeChat row moves the selected icon from Alipay to WeChat.
		screen.findViewById(R.id.paylist_weixinpay_rl).performClick();
		assertEquals(R.drawable.payway_select, icon(screen, R.id.paylist_weixinpay_iv));
		assertEquals(R.drawable.payway_default, icon(screen, R.id.paylist_alipay_iv));
		screen.findViewById(R.id.paylist_confirm_tv).performClick();
		assertEquals("正在跳转微信支付", ShadowToast.getTextOfLatestToast());
		// The order number is stored once the server returns an order, so its presence shows the
		// request finished.
		assertTrue(await(() -> !prefs("user").getString("ordnum", "").isEmpty()));
		// package 1 is goods 4 at WeChat
		assertTrue(lastRequest("/pay/app/payparm.htm").matches(".*[{ ]goodsId=4[,}].*"));

		Intent answer = shadowOf(screen).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Replaying the started Intent unchanged yields the cancelled text, and the entry screen
		// closes.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertEquals("支付取消，正在返回...", text(result, R.id.wx_payres_tx));
		assertTrue(result.isFinishing());
	}

	@Test
	public void weChatPaidStoresTheUserTheServerReturns() throws Exception {
		signIn(1, "zhangsan", "");
		PayListActivity screen = payList(4);
		screen.findViewById(R.id.paylist_weixinpay_iv).performClick();
		screen.findViewById(R.id.paylist_confirm_tv).performClick();
		assertTrue(await(() -> !prefs("user").getString("ordnum", "").isEmpty()));
		// package 4 is goods 1 at WeChat
		assertTrue(lastRequest("/pay/app/payparm.htm").matches(".*[{ ]goodsId=1[,}].*"));

		// Error code 0 with an ordnum stored makes the entry screen ask the server, then close.
		final WXPayEntryActivity result = weChatPayAnswers(0);
		assertTrue(await(result::isFinishing));
		// the returned user replaces the stored one (no test changes these of the server's user 1)
		assertEquals("2025-03-01", prefs("user").getString("ctime", ""));
		assertEquals("", prefs("user").getString("finalTime", "none"));
		// The stored ordnum is cleared once the answer is used, so the same order is not looked up
		// twice.
		assertEquals("", prefs("user").getString("ordnum", ""));
	}

	@Test
	public void weChatPayResultCodes() throws Exception {
		// Error code -1 shows the failure text and closes. -3 falls through to the generic text
		// and stays open.
		WXPayEntryActivity failed = weChatPayAnswers(-1);
		assertEquals("支付发生异常，正在返回...", text(failed, R.id.wx_payres_tx));
		assertTrue(failed.isFinishing());

		WXPayEntryActivity other = weChatPayAnswers(-3);
		assertEquals("返回结果：5", text(other, R.id.wx_payres_tx));
		assertFalse(other.isFinishing());

		// paid without an order of this app: nothing is asked
		WXPayEntryActivity noOrder = weChatPayAnswers(0);
		assertEquals("支付成功，正在查询续期结果！", text(noOrder, R.id.wx_payres_tx));
		assertFalse(noOrder.isFinishing());

		// An ordnum the server does not know makes the answer fail to parse. The screen shows the
		// re-login text and closes.
		prefs("user").edit().putString("ordnum", "unknown").commit();
		final WXPayEntryActivity unknown = weChatPayAnswers(0);
		assertTrue(await(unknown::isFinishing));
		assertEquals("数据解析失败，请重新登录完成续期！", text(unknown, R.id.wx_payres_tx));
	}
}
