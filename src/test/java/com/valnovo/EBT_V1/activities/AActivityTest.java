/*
 * Exercises the today-notices tab against the test backend. With a stored count of 12, it lists
 * today's notices ten to a page behind a category and type menu. Without that count, it falls back
 * to the stored city's notices and hides the menu. openToday is the shared start point; the tests
 * then page, filter, pull to refresh, go offline or tap a row. Each step waits with await for the
 * row count or for a request counter to move.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Project;
import com.valnovo.EBT_V1.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Job 4: today's notices. */
public class AActivityTest extends AppTest {

	private static XListView listOf(AActivity screen) {
		return (XListView) screen.findViewById(R.id.act2_listview_xlv);
	}

	/** The tab as the badge's count opens it: today's notices, first page shown. */
	private static AActivity openToday() throws Exception {
		// A msgCount of 12 is what selects today mode. The fallback test sets only CITY and gets
		// the city list instead.
		prefs("ADDRESS").edit().putString("msgCount", "12").commit();
		AActivity screen = Robolectric.setupActivity(AActivity.class);
		final XListView list = listOf(screen);
		// The first page holds 10 rows; loadMore later adds the remaining 2 of the 12.
		assertTrue(await(() -> rowCount(list) == 10));
		return screen;
	}

	@Test
	public void todaysNoticesWithTheirFiltersRowsAndPages() throws Exception {
		AActivity screen = openToday();
		final XListView list = listOf(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.act2_menu_ll).getVisibility());
		// getView with no view to reuse builds a fresh row for item 0, showing the texts the list
		// would draw for the first notice.
		View row = rows(list).getView(0, null, list);
		assertEquals("贵阳市第一人民医院保洁服务采购项目", text(row, R.id.index_item_title));
		assertEquals("贵阳", text(row, R.id.index_item_area));
		assertEquals("清洁", text(row, R.id.index_item_cate_tx));
		assertEquals("招标公告", text(row, R.id.index_item_type_tx));
		assertTrue(text(row, R.id.index_item_bottom).startsWith("发布时间："));

		loadMore(list);
		assertTrue(await(() -> rowCount(list) == 12));

		// category 清洁, then type 中标
		screen.findViewById(R.id.act2_menu_qingJie_tx).performClick();
		// Picking the category replaces the list with its 5 notices, all of category id 1. Adding
		// the type narrows them to notice 10 and turns that type label blue.
		assertTrue(await(() -> rowCount(list) == 5));
		for (int i = 0; i < 5; i++) {
			assertEquals(1, ((Project) rows(list).getItem(i)).getCateId());
		}
		screen.findViewById(R.id.act2_hh_gs_tx).performClick();
		assertTrue(await(() -> rowCount(list) == 1));
		assertEquals(10, ((Project) rows(list).getItem(0)).getProId());
		assertEquals(screen.getResources().getColor(R.color.blue),
				((TextView) screen.findViewById(R.id.act2_hh_gs_tx)).getCurrentTextColor());
		screen.findViewById(R.id.act2_menu_all_tx).performClick();
		assertTrue(await(() -> rowCount(list) == 2));
	}

	@Test
	public void noNoticeTodayShowsTheCitysNoticesWithoutTheMenu() throws Exception {
		// With only a city stored, the screen takes the fallback path: a toast, the menu gone, the
		// city in the title bar, and the six notices below in the backend's order.
		prefs("ADDRESS").edit().putString("CITY", "贵阳").commit();
		AActivity screen = Robolectric.setupActivity(AActivity.class);
		final XListView list = listOf(screen);
		assertTrue(await(() -> rowCount(list) == 6));
		assertEquals("今日暂未发布标讯，系统已为您精选热门标讯！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.act2_menu_ll).getVisibility());
		assertEquals("贵阳", ((TextView) screen.findViewById(R.id.title_bar_location_tx)).getText().toString());
		// the notices of 贵阳 in the backend's data
		List<Integer> guiyang = Arrays.asList(1, 2, 7, 10, 13, 14);
		for (int i = 0; i < 6; i++) {
			assertEquals(guiyang.get(i).intValue(), ((Project) rows(list).getItem(i)).getProId());
		}
	}

	@Test
	public void pullingTheHeaderRefreshes() throws Exception {
		AActivity screen = openToday();
		final XListView list = listOf(screen);
		int before = requests("/app/today.htm");
		// The gesture is synthesized directly on the list. A drag from y=100 to y=300 goes far
		// enough for the header hint to switch, and the lift starts the refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("松开刷新数据", hint.getText().toString());
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300, 0));
		assertEquals("正在加载...", hint.getText().toString());
		// Advancing the main looper two seconds lets timed work from the refresh run. The request
		// count then rises by exactly one, and the header returns to its idle hint with the first
		// page's 10 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(awaitAnswer("/app/today.htm", before));
		assertEquals(before + 1, requests("/app/today.htm"));
		assertEquals("下拉刷新", hint.getText().toString());
		assertEquals(10, rowCount(list));
	}

	@Test
	public void aFailedRequeryKeepsTheRowsAndTheNextLoadHidesTheFailure() throws Exception {
		AActivity screen = openToday();
		final XListView list = listOf(screen);
		final View failure = screen.findViewById(R.id.tab_fragment_fail_rl);
		// With the network off, the category query fails: the failure layout appears while the 10
		// rows already loaded stay. Repeating the same click once back online loads the 5 matching
		// rows and hides the failure layout.
		network(false);
		screen.findViewById(R.id.act2_menu_qingJie_tx).performClick();
		assertTrue(await(() -> failure.getVisibility() == View.VISIBLE));
		assertEquals(10, rowCount(list));
		network(true);
		screen.findViewById(R.id.act2_menu_qingJie_tx).performClick();
		assertTrue(await(() -> rowCount(list) == 5));
		assertEquals(View.GONE, failure.getVisibility());
	}

	@Test
	public void aReopenedScreenKeepsTheAllNoticesMode() throws Exception {
		// No msgCount is stored here, so the first screen loads the general list of 10. The second
		// instance starts with the menu hidden and loads more through plist.htm, so the mode
		// carries over to a new instance.
		final XListView first = listOf(Robolectric.setupActivity(AActivity.class));
		assertTrue(await(() -> rowCount(first) == 10));
		AActivity again = Robolectric.setupActivity(AActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, again.findViewById(R.id.act2_menu_ll).getVisibility());
		int before = requests("/app/plist.htm");
		loadMore(listOf(again));
		assertTrue(awaitAnswer("/app/plist.htm", before));
		assertEquals(before + 1, requests("/app/plist.htm"));
	}

	@Test
	public void aRowOpensItsNoticeThroughTheGate() throws Exception {
		AActivity screen = openToday();
		final XListView list = listOf(screen);
		// the last row sits at list position 10, behind the header at 0
		list.performItemClick(null, 10, 10);
		// With nobody signed in, the tap shows a toast and goes to the login screen instead of
		// opening the notice.
		assertEquals("请登录后查看详情！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(screen));
	}
}
