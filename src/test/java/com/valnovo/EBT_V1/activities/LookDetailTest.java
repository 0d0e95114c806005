/*
 * Tests for CommonTools.lookDetail, the gate in front of a notice's details. Without a user, it
 * starts LoginActivity with a login toast. With a user whose membership end is empty, in the past
 * or a text value, it starts PayActivity with a recharge toast.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.utils.CommonTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the notice gate lets no one without a membership through. */
public class LookDetailTest extends AppTest {

	/**
	 * Calls the gate from a plain Activity and returns the Intent it started, so the target can be
	 * read from its component.
	 */
	private static Intent open(int proId) {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		CommonTools.lookDetail(list, proId);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void noUserIsSentToLogin() {
		assertEquals(LoginActivity.class.getName(), open(1).getComponent().getClassName());
		assertEquals("请登录后查看详情！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userWithoutOrWithAnExpiredMembershipIsSentToCharge() {
		// Each pass signs in user 2 again with one finalTime value, and expects the same charge
		// screen and toast for each of the three.
		for (String finalTime : new String[] { "", "2020/01/01 00:00:00", "未充值" }) {
			signIn(2, "lisi", finalTime);
			assertEquals(PayActivity.class.getName(), open(1).getComponent().getClassName());
			assertEquals("请充值提升等级后查看详情！", ShadowToast.getTextOfLatestToast());
		}
	}
}
