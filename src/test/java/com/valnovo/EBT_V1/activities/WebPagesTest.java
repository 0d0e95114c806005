/*
 * Tests for the web page screen and the about screen that opens it. WebpageActivity takes its
 * title and URL from the Intent, and Back goes back in the page's history while there is any,
 * otherwise closes the screen. Each about link opens WebpageActivity with its own title and the
 * same URL.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 24 and 25: a web page, and the about screen's links to them. */
public class WebPagesTest extends AppTest {

	@Test
	public void webPageShowsItsTitleLoadsItsUrlAndGoesBack() {
		Intent intent = new Intent().putExtra("title", "帮助").putExtra("url", "http://www.tenderapp.example/wap/index.htm");
		WebpageActivity screen = Robolectric.buildActivity(WebpageActivity.class, intent).setup().get();
		assertEquals("帮助", text(screen, R.id.title_bar_title_tv));
		WebView page = (WebView) screen.findViewById(R.id.webpage_wv);
		assertEquals("http://www.tenderapp.example/wap/index.htm", shadowOf(page).getLastLoadedUrl());
		// With history, Back is handled by the screen, which returns true and goes back exactly
		// once.
		shadowOf(page).setCanGoBack(true);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		// no earlier page: Back closes this screen alone
		shadowOf(page).setCanGoBack(false);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensEachLink() {
		AboutUsActivity screen = Robolectric.setupActivity(AboutUsActivity.class);
		// The version text comes from the app and is compared as shown.
		assertEquals("1.2.13", text(screen, R.id.abs_version));
		int[] links = { R.id.about_function_rl, R.id.about_help_rl, R.id.about_suggestion_rl, R.id.about_website_tv,
				R.id.about_service_tv, R.id.about_weibo_tv };
		String[] titles = { "功能介绍", "帮助", "意见反馈", "官网", "服务条款", "微博" };
		// Each link's Intent is taken in turn, so the i-th tap must carry the i-th title.
		for (int i = 0; i < links.length; i++) {
			screen.findViewById(links[i]).performClick();
			Intent page = shadowOf(screen).getNextStartedActivity();
			assertEquals(WebpageActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("title"));
			assertEquals("http://www.tenderapp.example/wap/index.htm", page.getStringExtra("url"));
		}
		// The title bar's return icon closes the about screen.
		screen.findViewById(R.id.title_bar_return_iv).performClick();
		assertTrue(screen.isFinishing());
	}
}
