/*
 * Runs a background service that turns a phone shake into a Bluetooth search and connect round,
 * tracked by one shared state value. The accelerometer listener registered in onStartCommand moves
 * that state forward and wakes the screen. A polling thread started in onCreate reads the state
 * once a second and drives the Bluetooth object through search, disconnect and a cool-down. Static
 * callbacks such as Searched, PopMessageWindow and ExitPopMessageWindow change the same state and
 * reach the service through the static my reference, so they need onCreate to have run first.
 */
package com.caldatia.assistant;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.caldatia.assistant.implement.AssistantBluetooth3;
import com.caldatia.assistant.interfaces.BluetoothInterface;

public class JBMAssistantService extends Service {
	/**
	 * 服务的状态变量，取值如下：
	 */
	class ServiceState {

		/** 表示服务断开的状态 */
		public static final int SERVICE_STATE_DISCONNECTED = -1;

		/** 开始状态(搜索服务) */
		public static final int SERVICE_STATE_SEARCH = 0;

		/** 唤起状态(唤起悬浮窗口) */
		public static final int SERVICE_STATE_POPWINDOW = 1;

		/** 等待开门响应结束 */
		public static final int SERVICE_STATE_WAITOPEN = 2;

		/** 开门状态 */
		public static final int SERVICE_STATE_OPENDOOR = 3;

		/** 打开门业务结束状态 */
		public static final int SERVICE_STATE_FINISH = 4;
		
		/**摇晃一次手机的状态*/
		public static final int SERVICE_STATE_SENSOR_ONE = 5;
	}
	private static final String TAG = "JBMAssistantService";
	private static BluetoothInterface mBluetooth;
	/**
	 * Written by the sensor callback, the polling thread and the static callbacks; volatile so
	 * each reads the latest write. Values come from ServiceState.
	 */
	private static volatile int ServerState = ServiceState.SERVICE_STATE_DISCONNECTED;
	/**
	 * Cool-down measured from lastConnectTime: a new shake round and the FINISH to DISCONNECTED
	 * step both wait until more than this has passed.
	 */
	private static final long spanTime = 15 * 1000;// 间隔时间15秒
	public static final String deviceAddress = "00:15:83:00:45:1B";// 蓝牙设备物理地址
	PowerManager.WakeLock mWakeLock;
	
	public JBMAssistantService() {
	}

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		JBMAssistantService getService() {
			return JBMAssistantService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Time in milliseconds when the last round finished or a shake was accepted; the start of the
	 * cool-down window.
	 */
	static long lastConnectTime = 0;
	/**
	 * Set in onCreate and used as the Context by the static methods, which throw
	 * NullPointerException if called before it is set.
	 */
	static JBMAssistantService my = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("JBM Assistant Service", "家帮忙服务开始");
		my = this;
		try {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.getMessage();
		}
		registerIntentReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling loop and the shake listener started for this service.
		mDestroyed = true;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Checked on each pass of the polling loop, so after onDestroy the thread exits within about
	 * one second.
	 */
	private volatile boolean mDestroyed = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "JBMAssistantService onStartCommand");
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
			// 任一方向的加速度超过该值即视为摇晃手机
			int shakeThreshold = 17;
			
			if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold
					|| Math.abs(z) > shakeThreshold) {
				vibrator.vibrate(200);
				// 如果判断手机已经进行了摇晃
				AdvertDialog.Close();
				long nowTime = System.currentTimeMillis();
				// While the popup is shown, a shake ends it. Otherwise a new round starts only
				// after the cool-down: with lastConnectTime 100000 and now 110000, 10000 is not
				// above 15000, so the state stays. The screen is woken in both cases.
				switch (ServerState) {
				case ServiceState.SERVICE_STATE_POPWINDOW:
					ServerState = ServiceState.SERVICE_STATE_FINISH;
					break;
				default:
					if (nowTime - lastConnectTime > spanTime) {
						ServerState = ServiceState.SERVICE_STATE_SENSOR_ONE;
						lastConnectTime = System.currentTimeMillis();
					}
				}
				wakeUpAndUnlock(my);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	public static void OpenDoor() {
		ServerState = ServiceState.SERVICE_STATE_SENSOR_ONE;
	}

	private void registerIntentReceiver() {
		Thread th = new Thread() {

			@Override
			public void run() {
				while (!mDestroyed) {
					try {
						sleep(1000);
						// Builds a fresh Bluetooth object on every pass, bound to the service as
						// its context.
						mBluetooth = new AssistantBluetooth3(my);
						// With no adapter, or with Bluetooth off, the state is left as it is, so
						// the round resumes once Bluetooth is on.
						if (mBluetooth.GetBluetoothAdapter() == null
								|| !mBluetooth.IsEnabled()) {
							continue;
						}
						long nowTime = System.currentTimeMillis();
						switch (ServerState) {
						case ServiceState.SERVICE_STATE_POPWINDOW:
							continue;
						case ServiceState.SERVICE_STATE_SEARCH:
							nowTime -= lastScanTime;
							continue;
						// WAITOPEN becomes OPENDOOR on this pass, and the next pass disconnects
						// and finishes, so the door phase lasts about two seconds.
						case ServiceState.SERVICE_STATE_WAITOPEN:
							ServerState = ServiceState.SERVICE_STATE_OPENDOOR;
							break;
						case ServiceState.SERVICE_STATE_OPENDOOR:
							mBluetooth.Disconnect();
							ServerState = ServiceState.SERVICE_STATE_FINISH;
							lastConnectTime = System.currentTimeMillis();
							break;
						// Starts the scan once and parks in SEARCH, which the loop ignores until
						// Searched or PopMessageWindow moves the state on.
						case ServiceState.SERVICE_STATE_SENSOR_ONE:
							mBluetooth.Search();
							lastScanTime = nowTime;
							ServerState = ServiceState.SERVICE_STATE_SEARCH;
							break;
						case ServiceState.SERVICE_STATE_FINISH:
							// After the cool-down, the service returns to DISCONNECTED, ready for
							// a new shake.
							if (nowTime - lastConnectTime > spanTime)
								ServerState = ServiceState.SERVICE_STATE_DISCONNECTED;
							break;
						default:
							break;
						}
						Log.d("JBM Assistant Service", "家帮忙服务运行中...");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		th.start();
	}

	/**
	 * Acts only from SEARCH, so a late callback cannot undo a popup or a finished round. It also
	 * starts the cool-down.
	 */
	public static void Searched() {
		if (ServerState == ServiceState.SERVICE_STATE_SEARCH) {
			ServerState = ServiceState.SERVICE_STATE_FINISH;
			lastConnectTime = System.currentTimeMillis();
		}
	}

	/**
	 * Setting POPWINDOW makes the polling loop idle while the dialog is shown.
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context.
	 */
	public static void PopMessageWindow() {
		BluetoothConnect();
		ServerState = ServiceState.SERVICE_STATE_POPWINDOW;
		Intent it = new Intent(my, AdvertDialog.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		my.startActivity(it);
	}

	public static void BluetoothConnect() {
		// Uses the object most recently built by the polling thread; this is null until the thread
		// has completed a pass.
		mBluetooth.Connect();
	}

	public void BluetoothConnectFailed() {
		ServerState = ServiceState.SERVICE_STATE_FINISH;
		lastConnectTime = System.currentTimeMillis();
	}

	public void OpenDoorFinish() {
		ServerState = ServiceState.SERVICE_STATE_FINISH;
		lastConnectTime = System.currentTimeMillis();
	}

	/**
	 * Ends the round only while the popup state is still current, so a shake that already moved
	 * the state to FINISH is not overwritten.
	 */
	public static void ExitPopMessageWindow() {
		if (ServerState == ServiceState.SERVICE_STATE_POPWINDOW)
			my.OpenDoorFinish();
	}

	/**
	 * Disables the keyguard, then briefly takes a screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP
	 * so the screen turns on. The lock is released at once, and the screen then times out
	 * normally.
	 */
	public static void wakeUpAndUnlock(Context context) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard();
		PowerManager powerManager;
		PowerManager.WakeLock wakeLock;
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager
				.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();
		wakeLock.release(); // 点亮屏幕
	}

	/** Logs the message as an error. */
	private void showMessage(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Set when a scan starts.
	 */
	long lastScanTime = 0;

}
