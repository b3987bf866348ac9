/*
 * Runs the update service against a local JDK HttpServer that serves a fixed byte array. The
 * download address is set in Global.downUri before the service starts. Once the service has
 * stopped itself, the test checks that it started an install activity. That activity must have the
 * package-archive type, the new-task flag, and a data file holding exactly the served bytes.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A16: the update is downloaded from Global.downUri and handed to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdataServiceTest {

	@Test
	public void downloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
		// These bytes only need to survive the round trip: the test compares them exactly and
		// nothing parses them.
		byte[] apk = "PK\3\4 not really an apk".getBytes("UTF-8");
		// Port 0 asks for a free port. The real port is read back when the download address is
		// built.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/jbm.apk", x -> {
			// The length is known in advance, so the response is sent with a fixed length followed
			// by the whole body.
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		http.start();
		try {
			Global.downUri = "http://127.0.0.1:" + http.getAddress().getPort() + "/jbm.apk";
			// startCommand is given flags 0 and start id 1.
			UpdataService service = Robolectric.buildService(UpdataService.class).create().startCommand(0, 1).get();
			Application app = RuntimeEnvironment.getApplication();
			// The download runs off the test thread, so the test waits for the service's own stop
			// instead of a fixed delay.
			AppTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive",
					install.getAction() + " " + install.getType());
			// Only the new-task bit is compared, so any other flags set on the intent do not
			// matter.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// The server is stopped in finally, so its thread ends even when an assertion fails.
			http.stop(0);
		}
	}
}
