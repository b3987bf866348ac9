/*
 * Drives HomeActivity under Robolectric and checks what each click leads to: the pager position,
 * the tab backgrounds, and the activities and services that get started. Every test begins with
 * start(), which also waits for the version prompt, so any dialog a test raises later is the
 * latest one. Login state comes from the inherited login() helper. Where a test calls it decides
 * what the screen sees: before start() for the my tab, or between launching the login screen and
 * delivering its result. The forced-update case posts a version reply straight into the activity's
 * private mHandler.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IAppVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A1 and A2: the home screen's tabs, my tab, login button and update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestSupport {

	/** The screen once its version prompt is up (the backend offers 1.1, milestone 0). */
	private HomeActivity start() throws Exception {
		// setupActivity takes the activity through create, start and resume before the prompt text
		// is read.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("发现新版本是否下载？", dialogMessage());
		return home;
	}

	/**
	 * Returns the drawable resource id that the view's background was created from, read through
	 * Robolectric's shadow. Tab selection is therefore compared by resource id, not by pixels.
	 */
	private static int background(HomeActivity home, int id) {
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchPagesAndTabImages() throws Exception {
		HomeActivity home = start();
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_container);
		// Switching tabs must do two things: move the pager (my is page 1, home is page 0) and
		// swap both tab backgrounds between their selected and plain drawables.
		home.findViewById(R.id.id_my_button).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.my_sel, background(home, R.id.id_my_button));
		assertEquals(R.drawable.home, background(home, R.id.id_home_button));
		home.findViewById(R.id.id_home_button).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.homesle_sel, background(home, R.id.id_home_button));
		assertEquals(R.drawable.my, background(home, R.id.id_my_button));
	}

	@Test
	public void myTabShowsTheMemberAndOpensTheOrderList() throws Exception {
		String mobile = login();
		HomeActivity home = start();
		home.findViewById(R.id.id_my_button).performClick();
		// The my fragment is attached only after the tab switch, so the test waits until the
		// fragment manager holds two fragments before it takes the second one.
		waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2);
		Fragment my = home.getSupportFragmentManager().getFragments().get(1);
		assertEquals(MyFragment.class, my.getClass());
		// The fragment shows the mobile returned by login(), which is why login() is called before
		// start() in this test.
		assertEquals(mobile, ((TextView) my.getView().findViewById(R.id.id_show_my_id)).getText().toString());
		my.getView().findViewById(R.id.id_order_type_new).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(IOrderActivity.class.getName(), list.getComponent().getClassName());
		// The status extra carries its value in single quotes, the same quoted form OrderTest
		// passes to IOrderActivity.
		assertEquals("'new'", list.getStringExtra("status"));
	}

	@Test
	public void loginButtonOpensLoginThenMyPage() throws Exception {
		HomeActivity home = start();
		TextView status = (TextView) home.findViewById(R.id.id_login_status);
		home.findViewById(R.id.id_login_button).performClick();
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// login() runs after the login screen is launched but before its RESULT_OK is delivered,
		// so the screen finds a logged-in member when it handles the result and updates the status
		// label.
		login();
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("已登录", status.getText().toString());
		// Once logged in, the same button starts MyActivity with a plain start, not the login
		// screen for a result.
		home.findViewById(R.id.id_login_button).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void confirmingTheUpdatePromptStartsTheDownload() throws Exception {
		HomeActivity home = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog click posted to the main looper before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// The positive button stores the download address in the static Global.downUri and starts
		// UpdataService, while the home screen stays open.
		assertEquals("http://server.example/download/jbm-assistant.apk", Global.downUri);
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
		assertFalse(home.isFinishing());
	}

	@Test
	public void cancellingAForcedUpdateClosesTheScreen() throws Exception {
		HomeActivity home = start();
		// The ordinary prompt is dismissed so that the forced prompt raised next becomes the
		// latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// the backend's settings name no forced version: its reply is handed to the screen as one
		IAppVersion forced = new IAppVersion(true, "OK");
		forced.app_url = "http://127.0.0.1/jbm.apk";
		forced.milestone = 1;
		// The handler is read by reflection, so this test depends on the activity keeping a field
		// named mHandler.
		Handler screen = ReflectionHelpers.getField(home, "mHandler");
		// The message carries the Result_Confirm_Version code with the reply as its object. With
		// milestone 1 the screen shows the forced-update text, and the check that follows reads
		// it.
		screen.obtainMessage(SendMessageInterface.Result_Confirm_Version, forced).sendToTarget();
		assertEquals("发现新版本，不下载将不能运行,是否下载？", dialogMessage());
		// Declining a forced update finishes the activity. Dismissing the ordinary prompt does
		// not.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
