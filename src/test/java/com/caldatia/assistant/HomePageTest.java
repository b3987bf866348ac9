/*
 * Clicks each of the home page's four product regions in turn and checks which product activity
 * each one starts. It then builds that page from the captured intent and checks that it hides its
 * action bar and shows an image as its first content.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A14: the home page's four product regions (A13's ratings list: SharedConnectionTest). */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

	@Test
	public void fourRegionsOpenTheProductPages() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// regions and pages are parallel arrays: region i must open page i, so a new region needs
		// an entry in both, and the loop bound of 4 must change with them.
		int[] regions = { R.id.id_region_cp_1, R.id.id_region_cp_2, R.id.id_region_cp_3, R.id.id_region_cp_4 };
		Class<?>[] pages = { CP01Activity.class, CP02Activity.class, CP03Activity.class, CP04Activity.class };
		for (int i = 0; i < 4; i++) {
			home.findViewById(regions[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			// asSubclass lets the Class<?> be passed to buildActivity. It throws
			// ClassCastException for a page that is not an AppCompatActivity, and
			// getSupportActionBar needs that type.
			AppCompatActivity page = Robolectric.buildActivity(pages[i].asSubclass(AppCompatActivity.class), next).setup().get();
			assertFalse(page.getSupportActionBar().isShowing());
			ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
			// Expects the content's first child to be a ViewGroup whose first child is an
			// ImageView with a drawable already set.
			assertNotNull(((ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getDrawable());
		}
	}
}
