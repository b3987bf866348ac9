/*
 * Shared setup for the Robolectric tests. It starts one StubServer per JVM on a free loopback port
 * and records it in system properties, and it resets the login globals before each test. It also
 * gives helpers to run the main looper until a condition holds, read the latest dialog, open
 * separate backend connections, register members and build a rated order. The backend helpers
 * block on their own connections. The app's replies arrive on worker threads and only show up once
 * waitFor has idled the main looper.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.caldatia.assistant.util.NetLogin;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.Interface;
import com.caldatia.jbmsupplier.util.Login;
import com.caldatia.jbmsupplier.util.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * The app's screens run in Robolectric against the backend replacement of stubs/ on loopback: one
 * server for the whole test run, unless -Djbm.port names one that is already running.
 */
public abstract class AppTestSupport {
	@BeforeClass
	public static void startBackend() throws Exception {
		// Locking on System.class makes the check-then-set atomic for every test class in the JVM;
		// the same lock guards the mobile counter in newMember.
		synchronized (System.class) {
			if (System.getProperty("jbm.port") == null) {
				// start(0) lets the system pick a free port, and the real port is returned;
				// client() reads it back from jbm.port.
				int port = new StubServer().start(0);
				System.setProperty("jbm.server", "127.0.0.1");
				System.setProperty("jbm.port", String.valueOf(port));
			}
		}
	}

	@Before
	public void loggedOut() {
		// Both globals are reset, so every test starts logged out no matter which test ran before
		// it.
		Global.gLoginID = 0;
		Global.userName = "";
	}

	/** Runs the main looper until the condition holds; the app's replies come from worker threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds. Each round sleeps 20 ms and then idles the main looper, so
		// handler messages posted from worker threads can run.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a dialog and returns its message. */
	static String dialogMessage() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the standard message view of the AlertDialog.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** A connection of its own to the backend, as another client would have. */
	static Interface client() {
		Interface i = new Interface();
		i.Connect("127.0.0.1", Integer.getInteger("jbm.port"), 5000, false);
		return i;
	}

	/** The member's own connection to the backend, logged in. */
	static Interface as(String mobile) {
		Interface i = client();
		// Every member made by newMember in these tests uses "secret1".
		assertEquals("Login OK", i.Login(mobile, "secret1"));
		return i;
	}

	/**
	 * A member's order worked through by the member's own organisation and rated with this text;
	 * returns the rated order.
	 */
	static IOrder ratedOrder(String text) {
		String mobile = newMember("secret1");
		Interface i = as(mobile);
		// The chain runs in the backend's order. It adds an address for the member, places a
		// guard-help order there, and creates a personal seller and a job order for it. The job is
		// then confirmed and submitted before the member rates the order with five on each score.
		int caddr = i.AddMyCAddr(7, "", "天津市河北区中山路1号", "", "张三", mobile, "").caddr_id;
		int order = i.MyGuardHelp(caddr, "门锁坏了").order_id;
		i.CreateJobOrder(order, i.CreatePersonalSeller(0, "S" + mobile, "维修队", "", mobile, "", "", "").seller_id);
		// Takes the first job order listed for this order.
		int job = i.GetJOrderList(order, 0, 1).jordlist[0].jorder_id;
		i.ConfirmJob(job);
		i.SubmitJob(job, "50.00", "换锁芯", "2027-12-31");
		return i.CommentOrder(order, text, 5, 5, 5);
	}

	/** A new member registered on the backend with its own connection; returns the mobile number. */
	static String newMember(String pass) {
		Interface i = client();
		String mobile;
		synchronized (System.class) {
			// The counter lives in a system property, so numbers stay unique across test classes
			// in one JVM: n = 1 gives "13700000001".
			int n = Integer.getInteger("jbm.test.mobiles", 0) + 1;
			System.setProperty("jbm.test.mobiles", String.valueOf(n));
			mobile = String.format("1370000%04d", n);
		}
		// Registration takes three calls: the first, with -1, returns a login id; the second sends
		// the code the backend recorded for the number; the third sets the password twice.
		Login l = i.RegistCustomer(-1, mobile, "", "", "", false);
		i.RegistCustomer(l.login_id, "", "", "", StubServer.lastSmsCode(mobile), true);
		i.RegistCustomer(l.login_id, "", pass, pass, "", false);
		return mobile;
	}

	/** Logs a new member in on the app's shared connection, as LoginActivity does; returns the name. */
	static String login() throws Exception {
		String mobile = newMember("secret1");
		final String[] result = new String[1];
		// The handler is bound to the main looper, so handleMessage runs only when waitFor idles
		// it; result[0] stays null until then.
		new NetLogin(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				result[0] = (String) msg.obj;
			}
		}).Login(mobile, "secret1");
		waitFor(() -> result[0] != null);
		assertEquals("Login OK", result[0]);
		// After a successful login the globals are set the way the app's screens expect for a
		// logged-in user.
		Global.gLoginID = 1;
		Global.userName = mobile;
		return mobile;
	}
}
