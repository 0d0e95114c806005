/*
 * Checks the city choice screen, which reads and writes the place in the "ADDRESS" preferences. A
 * tapped city cell replaces only CITY and finishes the screen. Locating stores all four parts of
 * the fix and finishes, while a failed fix saves nothing. The stored place also feeds
 * CommonTools.indexUrl, which ends with the district and street parameters.
 */
package com.valnovo.EBT_V1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnovo.EBT_V1.AppTest;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.CommonTools;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 11: city choice. */
public class CityChoiceActivityTest extends AppTest {

	@Test
	public void aCityCellSavesThatCity() {
		prefs("ADDRESS").edit().putString("PROVINCE", "贵州省").putString("CITY", "贵阳市")
				.putString("DISTRICT", "花溪区").putString("STREET", "博学路").commit();
		CityChoiceActivity screen = Robolectric.setupActivity(CityChoiceActivity.class);
		// The history line joins the four stored parts with no separators between them.
		assertEquals("历史位置：贵州省贵阳市花溪区博学路", text(screen, R.id.city_middle_2_tx));
		screen.findViewById(R.id.city_5_3).performClick();
		// A city cell changes CITY alone; PROVINCE keeps the value stored before the tap.
		assertEquals("昆明", prefs("ADDRESS").getString("CITY", ""));
		assertEquals("贵州省", prefs("ADDRESS").getString("PROVINCE", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void locatingSavesTheAddress() throws Exception {
		locateAt("四川省", "成都市", "武侯区", "人民南路");
		final CityChoiceActivity screen = Robolectric.setupActivity(CityChoiceActivity.class);
		screen.findViewById(R.id.city_middle_1_tx).performClick();
		// await polls until the screen finishes, which happens only after the located address has
		// been saved.
		assertTrue(await(screen::isFinishing));
		assertEquals("四川省", prefs("ADDRESS").getString("PROVINCE", ""));
		assertEquals("成都市", prefs("ADDRESS").getString("CITY", ""));
		assertEquals("武侯区", prefs("ADDRESS").getString("DISTRICT", ""));
		assertEquals("人民南路", prefs("ADDRESS").getString("STREET", ""));
		assertTrue(CommonTools.indexUrl(screen).endsWith("&dist=武侯区&stre=人民南路"));
	}

	@Test
	public void withoutAFixNothingIsSaved() throws Exception {
		// No fix is supplied here, so the tap ends in the failure text and CITY stays empty.
		final CityChoiceActivity screen = Robolectric.setupActivity(CityChoiceActivity.class);
		screen.findViewById(R.id.city_middle_1_tx).performClick();
		assertTrue(await(() -> text(screen, R.id.city_middle_2_tx).equals("定位失败...")));
		assertFalse(screen.isFinishing());
		assertEquals("", prefs("ADDRESS").getString("CITY", ""));
	}
}
