/*
 * Robolectric tests of JBMAssistantService. One test opens the door: a Bluetooth search, an
 * ACTION_FOUND broadcast for the door, AdvertDialog started and OPEN written to the door's RFCOMM
 * socket. Another drops the link and then destroys the service, which must unregister its sensor
 * listener and end its polling thread. A third shakes the phone, which vibrates, wakes the screen
 * and closes the advert; the last checks that the boot receiver starts the service and
 * PopMessageActivity. service() sets up the shadow sensor and adapter before the service is built,
 * and doorReceived() reads what the service wrote to the socket.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.caldatia.assistant.implement.AssistantBluetooth3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

/** A17-A19: the door-opening service, the boot pop-up and the advert over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class DoorTest {
	/** AssistantBluetooth3's target: the door. */
	static final String DOOR = "00:15:83:80:0B:C9";
	/**
	 * The exact four bytes the tests expect the service to write to the door socket.
	 */
	static final byte[] OPEN = { (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD };

	Application app = RuntimeEnvironment.getApplication();
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * A shadow accelerometer; service() registers it with the SensorManager.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	ServiceController<JBMAssistantService> controller;

	/** The service started with this intent, on a phone with an accelerometer and Bluetooth on. */
	JBMAssistantService service(Intent start) {
		// The sensor and Bluetooth are in place before the service is created, so both are there
		// whenever the service looks for them.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		shadowOf(adapter).setEnabled(true);
		// Runs create and then one start command with flags 0 and startId 1. The controller is
		// kept so a test can destroy the service later.
		controller = Robolectric.buildService(JBMAssistantService.class, start).create().startCommand(0, 1);
		return controller.get();
	}

	/** The door's RFCOMM socket. */
	BluetoothSocket door() throws Exception {
		// The tests treat this socket as the one the service connects to: they read from its sink,
		// and one test closes the sink in advance.
		return adapter.getRemoteDevice(DOOR).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	/** What the door's RFCOMM socket received. */
	byte[] doorReceived() throws Exception {
		InputStream in = shadowOf(door()).getOutputStreamSink();
		// Waits until all four bytes have arrived; waitFor also idles the main looper, which lets
		// the service's posted work go on.
		AppTestSupport.waitFor(() -> in.available() >= 4);
		byte[] b = new byte[4];
		in.read(b);
		return b;
	}

	@Test
	public void openDoorSearchFindsTheDoorPopsTheAdvertAndSendsTheCode() throws Exception {
		service(new Intent(app, JBMAssistantService.class));
		// The static call that the open-door button makes.
		JBMAssistantService.OpenDoor(); // MainActivity's open-door button
		// The adapter starting discovery shows that the search has begun.
		AppTestSupport.waitFor(adapter::isDiscovering);
		// Delivers the door device the way the system reports a found device during discovery.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(DOOR)));
		AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent advert = shadowOf(app).getNextStartedActivity();
		assertEquals(AdvertDialog.class.getName(), advert.getComponent().getClassName());
		assertArrayEquals(OPEN, doorReceived());

		AdvertDialog dialog = Robolectric.buildActivity(AdvertDialog.class, advert).setup().get();
		// The advert window must carry FLAG_SHOW_WHEN_LOCKED so it can appear over the lock
		// screen.
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		dialog.findViewById(R.id.cannel_btn).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aDroppedLinkEndsTheWaitAndAStoppedServiceStopsWatching() throws Exception {
		// The sink is closed before the service starts, so writing the code fails and the service
		// has to take the dropped-link path.
		shadowOf(door()).getOutputStreamSink().close(); // the door drops the link before the code is written
		// A snapshot of the live threads, used later to pick out the one the service starts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		JBMAssistantService s = service(new Intent(app, JBMAssistantService.class));
		JBMAssistantService.OpenDoor();
		AppTestSupport.waitFor(adapter::isDiscovering);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(DOOR)));
		// The service's static ServerState has to reach FINISH, and the Bluetooth helper's mState
		// has to return to STATE_NONE.
		AppTestSupport.waitFor(() -> (int) ReflectionHelpers.getStaticField(JBMAssistantService.class, "ServerState")
				== JBMAssistantService.ServiceState.SERVICE_STATE_FINISH);
		assertEquals(AssistantBluetooth3.STATE_NONE, (int) ReflectionHelpers.getStaticField(AssistantBluetooth3.class, "mState"));

		Thread loop = null; // the service's polling loop
		// The polling loop is a new thread whose class is a nested class of JBMAssistantService,
		// which is why its name starts with the service name and "$".
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getClass().getName().startsWith(JBMAssistantService.class.getName() + "$"))
				loop = t;
		// Destroying the service must unregister its sensor listener and end the loop within 3
		// seconds.
		controller.destroy();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		assertFalse(shadowOf(sensors).hasListener(ReflectionHelpers.getField(s, "sensorEventListener")));
		loop.join(3000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void shakeOverTheThresholdVibratesWakesTheScreenAndClosesTheAdvert() throws Exception {
		service(new Intent(app, JBMAssistantService.class));
		AdvertDialog dialog = Robolectric.setupActivity(AdvertDialog.class);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The first reading must stay under the service's shake threshold: no vibration, and the
		// advert stays open. The second must go over it. The threshold itself is set in the
		// service.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3, 9.8f, 16 }).build());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(dialog.isFinishing());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 9.8f, 2 }).build());
		// The shake vibrates for 200 ms and finishes the open advert.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertTrue(dialog.isFinishing());
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// The shake also disables the keyguard lock and takes the "bright" wake lock, then
		// releases that wake lock again.
		assertFalse(shadowOf(keyguard.newKeyguardLock("unLock")).isEnabled());
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertEquals("bright", shadowOf(wake).getTag());
		assertFalse(wake.isHeld());
	}

	@Test
	public void bootStartsTheServiceAndShowsTheDoorButtonWhileLocked() throws Exception {
		// With restricted input mode on, the shadow keyguard reports the phone as locked.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// the receiver that the manifest declares for the boot broadcast, delivered as the system does
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Takes the first receiver the manifest declares for BOOT_COMPLETED, creates it by
		// reflection and calls onReceive directly.
		ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0);
		((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance()).onReceive(app, boot);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(JBMAssistantService.class.getName(), started.getComponent().getClassName());
		Intent pop = shadowOf(app).getNextStartedActivity();
		assertEquals(PopMessageActivity.class.getName(), pop.getComponent().getClassName());

		service(started);
		PopMessageActivity popUp = Robolectric.buildActivity(PopMessageActivity.class, pop).setup().get();
		// With no advert data available, the pop-up's first "debug" log line reports that.
		assertEquals("插屏广告暂无可用数据", ShadowLog.getLogsForTag("debug").get(0).msg);
		// The button is pressed only after the service has created its static mBluetooth helper.
		AppTestSupport.waitFor(() -> ReflectionHelpers.getStaticField(JBMAssistantService.class, "mBluetooth") != null);
		popUp.findViewById(R.id.id_open_door).performClick();
		assertTrue(popUp.isFinishing());
		// The pop-up's door button sends the same open code as the main screen's button.
		assertArrayEquals(OPEN, doorReceived());
	}
}
