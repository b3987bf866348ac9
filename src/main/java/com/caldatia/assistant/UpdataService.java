/*
 * On every start command, a new thread downloads Global.downUri into update.apk under
 * MainActivity.BASE_PATH and opens the system installer on it. After that the service stops
 * itself, whether or not the download worked. onBind returns null, so the service can be started
 * but not bound.
 */
package com.caldatia.assistant;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本：在子线程中把 Global.downUri 下载到应用目录，交给安装程序后结束自己。
 */
public class UpdataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(MainActivity.BASE_PATH);
					// mkdirs returns false if the folder already exists; the result is ignored
					// because the file is created either way.
					dir.mkdirs();
					File file = new File(dir, "update.apk");
					InputStream in = new URL(Global.downUri).openStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						// Copies in 8 KiB chunks until read returns -1 at end of stream.
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						// Both streams are closed before the installer is launched, so the file is
						// complete on disk by then.
						out.close();
						in.close();
					}
					// 交给系统安装程序
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					// A Service is not an activity, so starting an activity from it needs
					// NEW_TASK.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
		// START_NOT_STICKY: if the process is killed, the service is not restarted to repeat the
		// download.
		return START_NOT_STICKY;
	}
}
