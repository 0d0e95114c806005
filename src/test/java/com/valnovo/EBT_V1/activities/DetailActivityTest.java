/*
 * Checks the notice page, which is built from a proId extra and ready once its scroll view turns
 * visible. One test reads every field of notice 1 on two visits and checks that the view count
 * rises by exactly one between them. The other checks that the category label changes with the
 * notice.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: a notice. */
public class DetailActivityTest extends AppTest {

	/**
	 * Each call builds a fresh DetailActivity, so every call counts as a new visit to the notice.
	 */
	private static DetailActivity open(int proId) throws Exception {
		final DetailActivity screen = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("proId", proId)).setup().get();
		assertTrue(await(() -> screen.findViewById(R.id.detail_scroll).getVisibility() == View.VISIBLE));
		return screen;
	}

	@Test
	public void noticeShowsItsFieldsAndDescription() throws Exception {
		int viewed = 0;
		for (int visit = 0; visit < 2; visit++) {
			DetailActivity screen = open(1);
			assertEquals("贵阳市第一人民医院保洁服务采购项目", text(screen, R.id.detail_title_tx));
			assertEquals("清洁招标", text(screen, R.id.detail_catename_tx));
			assertEquals("贵阳", text(screen, R.id.detail_areaname_tx));
			assertTrue(text(screen, R.id.detail_ctime_tx).matches("\\d{4}-\\d\\d-\\d\\d"));
			assertEquals("GY-QJ-001", text(screen, R.id.detail_basic1_tx));
			assertEquals("清洁", text(screen, R.id.detail_basic2_tx));
			assertEquals("2027-01-05 09:30", text(screen, R.id.detail_basic3_tx));
			assertEquals("公开招标", text(screen, R.id.detail_basic4_tx));
			assertEquals("贵阳市第一人民医院", text(screen, R.id.detail_basic5_tx));
			assertEquals("黔中招标代理有限公司", text(screen, R.id.detail_basic6_tx));
			assertTrue(text(screen, R.id.detail_description_tv).startsWith("采购内容：门诊楼、住院楼日常保洁。"));
			// each visit counts a view
			int now = Integer.parseInt(text(screen, R.id.detail_viewed_tx));
			// The first visit only records the count, since this test does not fix its starting
			// value; the second visit must read one higher.
			assertTrue(visit == 0 || now == viewed + 1);
			viewed = now;
		}
	}

	@Test
	public void labelFollowsTheCategory() throws Exception {
		// Notices 2 and 5 fall in different categories, so each shows a different label.
		assertEquals("物业招标", text(open(2), R.id.detail_catename_tx));
		assertEquals("其他招标", text(open(5), R.id.detail_catename_tx));
	}
}
