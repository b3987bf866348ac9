/*
 * Exercises MainActivity: a carousel that advances every three seconds and moves its indicator
 * dots, and a login button that opens the login screen only while logged out. It also covers
 * function buttons that need a login, install links and scan results opened as URLs, and an
 * open-door button that changes the bound JBMAssistantService's state. start() keeps the
 * ActivityController in a field so a test can destroy the activity and check that the carousel's
 * pending messages and the service binding are gone.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldatia.assistant.widgets.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A3: MainActivity's carousel, login button, function buttons, links, scan and open-door. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	/**
	 * Set by start() and used by the tests that call destroy(). It stays null until start() runs.
	 */
	private ActivityController<MainActivity> controller;

	/** The screen once its version prompt is up, so later dialogs are the latest. */
	private MainActivity start() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("发现新版本是否下载？", dialogMessage());
		return main;
	}

	private static int pixel(ImageView v) {
		// Samples pixel (1,1) of the shown bitmap, so a carousel picture can be matched against a
		// decoded resource without comparing whole bitmaps. The drawable must be a BitmapDrawable
		// at least 2x2 in size.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void carouselShowsThePinnedPicturesAndAdvancesWithItsDots() throws Exception {
		MainActivity main = start();
		JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.index_product_images_container);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.index_product_images_indicator);
		// One dot per banner, so three pictures give three dots.
		assertEquals(3, dots.getChildCount());
		int[] banners = { R.drawable.banner, R.drawable.banner02, R.drawable.banner03 };
		// Each pass checks four things: page p is current, only dot p has the current-dot
		// background, and the picture matches banner p. It then advances the main looper's clock
		// by 3000 ms, which moves the carousel on.
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < 3; i++)
				assertEquals(i == page ? R.drawable.android_activities_cur : R.drawable.android_activities_bg,
						background(dots.getChildAt(i)));
			final ImageView picture = (ImageView) pager.findViewFromObject(page);
			// The picture arrives after the page is created, so the test waits for a drawable
			// before sampling it.
			waitFor(() -> picture.getDrawable() != null);
			assertEquals(BitmapFactory.decodeResource(main.getResources(), banners[page]).getPixel(1, 1), pixel(picture));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		}
		// Three advances from page 0 go 0 to 1, 1 to 2, then 2 back to 0, so the carousel wraps.
		assertEquals(0, pager.getCurrentItem());
		controller.destroy();
		// After destroy, no message with what 1 may remain queued on mHandler.
		assertFalse(((Handler) ReflectionHelpers.getField(main, "mHandler")).hasMessages(1));
	}

	@Test
	public void loginButtonOpensLoginOnceAndStatusFollows() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.id_login_button).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		login();
		// As on the home screen, login() runs before the result is delivered, so the status label
		// turns to the logged-in text.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("已登录", ((TextView) main.findViewById(R.id.id_login_status)).getText().toString());
		main.findViewById(R.id.id_login_button).performClick();
		// A second click while logged in shows the already-logged-in dialog instead of starting
		// anything.
		assertEquals("用户已经登录!", dialogMessage());
	}

	@Test
	public void functionButtonsAskToLogInFirstThenOpenTheirScreens() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.id_open_repair_page).performClick();
		assertEquals("请先登录！", dialogMessage());
		// Clearing the recorded dialogs makes the next check read the dialog from the second
		// button, not the one left from the first.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.id_button_jdwx).performClick();
		assertEquals("请先登录！", dialogMessage());
		// Neither refused click started an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		login();
		// After login the buttons start RepairActivity and FwwxActivity directly, with no dialog.
		main.findViewById(R.id.id_button_xdjm).performClick();
		assertEquals(RepairActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.id_button_fwwx).performClick();
		assertEquals(FwwxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void installLinksAndScannedTextOpenAsUrls() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.id_install02).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The install link is an ACTION_VIEW intent whose data contains the target package name.
		assertTrue(link.getDataString().contains("com.achievo.vipshop"));
		main.findViewById(R.id.id_shaoma).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShaoMaActivity.class.getName(), scan.intent.getComponent().getClassName());
		// A scanned result that looks like a URL is opened again as ACTION_VIEW with exactly that
		// data.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "http://127.0.0.1/door/7"));
		link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/door/7", link.getDataString());
		// text that no app opens is shown instead
		shadowOf(main.getApplication()).checkActivities(true);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "门禁7号"));
		assertEquals("门禁7号", dialogMessage());
	}

	@Test
	public void openDoorButtonAsksTheBoundServiceToSearch() throws Exception {
		MainActivity main = start();
		// Starting the screen both starts and binds JBMAssistantService, leaving exactly one
		// recorded connection.
		Intent bound = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(JBMAssistantService.class.getName(), bound.getComponent().getClassName());
		assertEquals(1, shadowOf(main.getApplication()).getBoundServiceConnections().size());
		main.findViewById(R.id.id_kaikai).performClick();
		// The click sets the static ServerState to SERVICE_STATE_SENSOR_ONE. Because it is read by
		// reflection, the test depends on that field name.
		assertEquals(JBMAssistantService.ServiceState.SERVICE_STATE_SENSOR_ONE,
				(int) ReflectionHelpers.getStaticField(JBMAssistantService.class, "ServerState"));
		controller.destroy();
		// Destroying the activity unbinds the service, leaving no connections.
		assertEquals(0, shadowOf(main.getApplication()).getBoundServiceConnections().size());
	}
}
