/*
 * Tests for the search form, its pickers and the result list. pick opens the picker a row starts,
 * makes one choice and hands the picker's result back, so the form shows the chosen values.
 * Confirming stores every criterion in the "user" preferences and starts SearchResultActivity with
 * the same extras, and the recent-search row replays them. The result list pages by 10, returns to
 * its first page on resume, and sends its item taps through the detail gate.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: search and its results. */
public class SearchTest extends AppTest {

	/** Opens the picker that a row of the search screen starts, taps a choice, hands the answer back. */
	private static void pick(SearchActivity search, int row, int choice) {
		search.findViewById(row).performClick();
		Intent request = shadowOf(search).getNextStartedActivity();
		// The city row opens its own picker; every other row shares SearchSelectActivity.
		Class<? extends Activity> picker = row == R.id.search_city_rl ? SelectCityActivity.class : SearchSelectActivity.class;
		assertEquals(picker.getName(), request.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(picker, request).setup().get();
		View view = screen.findViewById(choice);
		// Checking a radio button is enough to choose, while other choices are clicked. Either way
		// the picker must then be finishing.
		if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(true);
		} else {
			view.performClick();
		}
		assertTrue(screen.isFinishing());
		// The picker's result Intent is delivered as RESULT_OK against the original request, as
		// the system would.
		shadowOf(search).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	/**
	 * Fixes the date and sets mode, range and time to "不限", so only the key, city and category
	 * vary between tests.
	 */
	private static Intent criteria(String key, String city, String category) {
		return new Intent().putExtra("searchKey", key).putExtra("searchDate", "12月17日").putExtra("searchCity", city)
				.putExtra("searchCategory", category).putExtra("searchMode", "不限").putExtra("searchFanWei", "不限")
				.putExtra("searchTime", "不限");
	}

	@Test
	public void searchSavesTheCriteriaAndTheRecentRowRunsThemAgain() {
		ActivityController<SearchActivity> form = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = form.get();
		// With no saved search, the recent row is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.search_recent_data_ll).getVisibility());
		pick(search, R.id.search_city_rl, R.id.city_1_6);
		pick(search, R.id.search_category_rl, R.id.search_rb_category_1);
		pick(search, R.id.search_mode_rl, R.id.search_rb_mode_0);
		pick(search, R.id.search_fanwei_rl, R.id.search_rb_fanwei_1);
		pick(search, R.id.search_time_rl, R.id.search_rb_time_2);
		((EditText) search.findViewById(R.id.search_key_et)).setText("物业");
		search.findViewById(R.id.search_confirm_tx).performClick();

		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		String[][] expected = { { "searchKey", "物业" }, { "searchCity", "贵阳" }, { "searchCategory", "物业" },
				{ "searchMode", "公开招标" }, { "searchFanWei", "本省" }, { "searchTime", "7天内" } };
		// Each criterion must appear under the same key both in the result Intent and in the
		// stored preferences.
		for (String[] pair : expected) {
			assertEquals(pair[1], results.getStringExtra(pair[0]));
			assertEquals(pair[1], prefs("user").getString(pair[0], ""));
		}
		// back from the results, the recent-search row shows this search
		form.pause().resume();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_recent_data_ll).getVisibility());
		assertEquals("物业", text(search, R.id.search_history_key_tx));

		// A new form shows the same saved search, so the row is filled from preferences, not from
		// the earlier screen.
		SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
		assertEquals("贵阳", text(again, R.id.search_history_city_tx));
		assertEquals("物业", text(again, R.id.search_history_key_tx));
		again.findViewById(R.id.search_recent_data_ll).performClick();
		Intent rerun = shadowOf(again).getNextStartedActivity();
		for (String[] pair : expected) {
			assertEquals(pair[1], rerun.getStringExtra(pair[0]));
		}
	}

	@Test
	public void eachPickerShowsOnlyItsGroup() {
		int[] groups = { R.id.search_condition_ll, R.id.search_mode_ll, R.id.search_fanwei_ll, R.id.search_time_ll };
		// Index 2 to 5 maps to groups[index - 2]; for example, index 3 shows the mode group and
		// hides the other three.
		for (int index = 2; index <= 5; index++) {
			Activity picker = Robolectric.buildActivity(SearchSelectActivity.class,
					new Intent().putExtra("index", index)).setup().get();
			for (int group = 0; group < groups.length; group++) {
				assertEquals(group == index - 2 ? View.VISIBLE : View.GONE, picker.findViewById(groups[group]).getVisibility());
			}
		}
	}

	@Test
	public void resultsMatchTheCriteriaAndOpenThroughTheGate() throws Exception {
		SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
				criteria("", "贵阳", "清洁")).setup().get();
		assertEquals("贵阳", text(screen, R.id.search_history_city_tx));
		final XListView list = (XListView) screen.findViewById(R.id.act2_listview_xlv);
		// Rows arrive from the server, so the count of 3 matching rows is polled.
		assertTrue(await(() -> rowCount(list) == 3));
		// With no user signed in, the tapped row goes through the gate to the login screen.
		list.performItemClick(null, 3, 3);
		assertEquals("请登录后查看详情！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(screen));
	}

	@Test
	public void aKeyIsSentAsTyped() throws Exception {
		int before = requests("/app/search.htm");
		// The key holds "&", "+" and "=" and must reach the server exactly as typed.
		Robolectric.buildActivity(SearchResultActivity.class, criteria("保洁&物业 a+b=c", "全部", "全部")).setup();
		assertTrue(awaitAnswer("/app/search.htm", before));
		assertTrue(lastRequest("/app/search.htm").matches(".*[{ ]searchKey=保洁&物业 a\\+b=c[,}].*"));
	}

	@Test
	public void resultsLoadMoreRefreshAndComeBackFromTheFirstPage() throws Exception {
		ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class,
				criteria("", "全部", "全部")).setup();
		final XListView list = (XListView) results.get().findViewById(R.id.act2_listview_xlv);
		// The first page has 10 rows, and loading more adds 8 for 18 in all.
		assertTrue(await(() -> rowCount(list) == 10));
		final Object first = rows(list).getItem(0);
		loadMore(list);
		assertTrue(await(() -> rowCount(list) == 18));

		// back from a notice
		results.pause().resume();
		// Resume reloads the first page, giving 10 rows again with the same first item.
		assertTrue(await(() -> rowCount(list) == 10 && rows(list).getItem(0).equals(first)));
		int before = requests("/app/search.htm");
		// Refreshing asks the server once more and still leaves the first 10 rows.
		pullToRefresh(list);
		assertTrue(awaitAnswer("/app/search.htm", before));
		assertEquals(10, rowCount(list));
	}
}
