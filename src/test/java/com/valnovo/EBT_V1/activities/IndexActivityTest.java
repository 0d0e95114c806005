/*
 * Robolectric tests of the home screen. With a location set, the title, the stored ADDRESS
 * preferences and the activity list are checked, then the city title and the search icon are
 * tapped to see which screen each opens. Without a location, the title shows the failure text and
 * no city is stored. Both cases poll with await, because the title and the list fill in after
 * setup returns.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: home tab. */
public class IndexActivityTest extends AppTest {

	@Test
	public void homeShowsTheLocatedCityAndTheActivities() throws Exception {
		// The address is set before the screen is built, so the screen's startup finds it.
		locateAt("贵州省", "贵阳市", "花溪区", "博学路");
		IndexActivity home = Robolectric.setupActivity(IndexActivity.class);
		final TextView city = (TextView) home.findViewById(R.id.title_bar_location_tx);
		final ListView activities = (ListView) home.findViewById(R.id.fragment_cycle_viewpager_content);
		// Both the city text and the list adapter must be ready before the stored address and row
		// count are read below.
		assertTrue(await(() -> city.getText().toString().equals("贵阳市") && activities.getAdapter() != null));
		assertEquals("贵阳市", prefs("ADDRESS").getString("CITY", ""));
		assertEquals("花溪区", prefs("ADDRESS").getString("DISTRICT", ""));
		assertEquals(3, activities.getAdapter().getCount());
		assertEquals("新用户注册送积分", activities.getAdapter().getItem(0));

		// next returns the class name of the screen the tap started, so each tap is checked
		// against one target.
		city.performClick();
		assertEquals(CityChoiceActivity.class.getName(), next(home));
		home.findViewById(R.id.a2_top_search_imv).performClick();
		assertEquals(SearchActivity.class.getName(), next(home));
	}

	@Test
	public void withoutAFixTheTitleSaysLocatingFailed() throws Exception {
		IndexActivity home = Robolectric.setupActivity(IndexActivity.class);
		final TextView city = (TextView) home.findViewById(R.id.title_bar_location_tx);
		assertTrue(await(() -> city.getText().toString().equals("定位失败...")));
		assertEquals("", prefs("ADDRESS").getString("CITY", ""));
	}
}
