/*
 * Changes the account password on a background worker. ChangePassword records the command and both
 * passwords in fields, then Run starts a worker whose RunContext sends them through the shared
 * socket and posts the reply.
 */
package com.caldatia.assistant.util;

import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;

/**
 * 操作账号交互
 */
public class NetMyInfo extends SendMessageInterface {

	/** 修改密码 */
	public static final int Cmd_ChangePass = 40004;

	private Handler mHandler = null;
	String mPwd;
	String mOldpwd;

	public NetMyInfo(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void RunContext() {

		// Any cmd other than Cmd_ChangePass posts nothing.
		switch (cmd) {
		case Cmd_ChangePass:
			String ret = gSocket.ChangePass(mPwd, mOldpwd);
			// The handler receives Cmd_ChangePass as what, with the server reply as obj.
			SendMessage(cmd, ret);
			break;

		default:
			break;
		}
	}

	private void SendMessage(int cmd, Object info) {

		Message msg = new Message();
		msg.what = cmd;
		msg.obj = info;
		mHandler.sendMessage(msg);

	}

	private int cmd;

	public void ChangePassword(String pwd, String oldPass) {
		cmd = Cmd_ChangePass;
		mPwd = pwd;
		mOldpwd = oldPass;
		Run();
	}

}
