/*
 * Asks the server for the app's latest version by sending the current major and minor numbers, and
 * posts the returned version record to a handler.
 */
package com.caldatia.assistant.util;

import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IAppVersion;

public class NetConfirmVersion extends SendMessageInterface {
	private final String app_id = "jbm.android";
	private String mVersion;
	private Handler mHandler = null;

	public NetConfirmVersion(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void RunContext() {
		// Splits at the first dot, so "2.15" gives 2 and 15. A version with no dot, or one such as
		// "1.2.3", throws, and the worker's catch drops the reply.
		String mainVer = mVersion.substring(0, mVersion.indexOf("."));
		String subVer = mVersion.substring(mVersion.indexOf(".") + 1,
				mVersion.length());
		int nMv = Integer.parseInt(mainVer);
		int nSv = Integer.parseInt(subVer);

		IAppVersion ver = gSocket.GetLastVersion(app_id, nMv, nSv, 0, 0);

		SendMessage(SendMessageInterface.Result_Confirm_Version, ver);
	}

	private void SendMessage(int cmd, IAppVersion ver) {
		Message msg = new Message();
		// The handler always receives Result_Confirm_Version as what.
		msg.what = SendMessageInterface.Result_Confirm_Version;
		msg.obj = ver;
		mHandler.sendMessage(msg);
	}

	public void ConfirmVersion(String ver) {
		mVersion = ver;
		Run();
	}

}
