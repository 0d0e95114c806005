/*
 * Tests the favourites tab, whose content depends on the user stored by signIn. With no user it
 * shows a login notice; a user with favourites gets a list, and one without favourites gets an
 * empty notice. The tab re-reads the user on resume, so pause().resume() stands in for returning
 * to the tab after the sign-in changes.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 9: favourites. */
public class CActivityTest extends AppTest {

	private static String notice(CActivity screen) {
		return ((TextView) screen.findViewById(R.id.default_show_tx)).getText().toString();
	}

	@Test
	public void userSeesFavouritesAndARowOpensItsNotice() throws Exception {
		signIn(1, "zhangsan", "");
		CActivity screen = Robolectric.setupActivity(CActivity.class);
		final XListView list = (XListView) screen.findViewById(R.id.act3_listview_xlv);
		assertTrue(await(() -> rowCount(list) == 3));
		// Position 3, behind the header at 0, is the third favourite, notice 14.
		list.performItemClick(null, 3, 3);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(14, open.getIntExtra("proId", 0));
	}

	@Test
	public void favouritesFollowTheUserAndRefreshWithoutDuplicates() throws Exception {
		ActivityController<CActivity> tab = Robolectric.buildActivity(CActivity.class).setup();
		final CActivity screen = tab.get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notice_rl).getVisibility());
		signIn(1, "zhangsan", "");
		// The screen was created with nobody signed in. Only the resume after signIn makes it load
		// the three favourites and swap the notice for the list.
		tab.pause().resume();
		final XListView list = (XListView) screen.findViewById(R.id.act3_listview_xlv);
		assertTrue(await(() -> rowCount(list) == 3));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.datalist_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.notice_rl).getVisibility());

		int before = requests("/app/myplist.htm");
		// Refreshing fetches the same favourites again. The count staying at 3 shows they replace
		// the rows rather than being appended.
		pullToRefresh(list);
		assertTrue(awaitAnswer("/app/myplist.htm", before));
		assertEquals(3, rowCount(list));

		// another user logs in while the tab is away
		signIn(2, "lisi", "");
		// Resuming as user 2, who has no favourites, replaces the list with the empty notice.
		tab.pause().resume();
		assertTrue(await(() -> notice(screen).equals("您还没有收藏招标信息...")));
	}

	@Test
	public void noUserIsAskedToLogIn() {
		CActivity screen = Robolectric.setupActivity(CActivity.class);
		assertEquals("登录后可查看收藏的招投标信息...", notice(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notice_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.datalist_rl).getVisibility());
	}

	@Test
	public void userWithoutFavouritesIsToldSo() throws Exception {
		signIn(2, "lisi", "");
		final CActivity screen = Robolectric.setupActivity(CActivity.class);
		assertTrue(await(() -> notice(screen).equals("您还没有收藏招标信息...")));
		assertEquals(View.GONE, screen.findViewById(R.id.datalist_rl).getVisibility());
	}
}
