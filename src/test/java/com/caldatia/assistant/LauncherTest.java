/*
 * Smoke tests that start HomeActivity and MainActivity with no member logged in. Each checks that
 * the status label shows the logged-out text and that key views exist. MainActivity is also
 * checked for raising the version prompt during start-up.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two launcher screens start and show their views (README: run against a running backend). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestSupport {

	@Test
	public void homeScreenStartsWithItsViews() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// login() is never called in this class, so both screens show the not-logged-in text.
		assertEquals("未登录", ((TextView) home.findViewById(R.id.id_login_status)).getText().toString());
		assertNotNull(home.findViewById(R.id.id_home_button));
		assertNotNull(home.findViewById(R.id.id_home_appraise));
	}

	@Test
	public void mainScreenStartsAndAsksForTheNewVersion() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("未登录", ((TextView) main.findViewById(R.id.id_login_status)).getText().toString());
		// id_kaikai is the open-door button and index_product_images_container the carousel that
		// MainActivityTest exercises.
		assertNotNull(main.findViewById(R.id.id_kaikai));
		assertNotNull(main.findViewById(R.id.index_product_images_container));
		assertEquals("发现新版本是否下载？", dialogMessage());
	}
}
