/*
 * Logs a user in on a background worker. Login stores the name and password in a bundle and calls
 * Run; RunContext sends them through the shared socket and posts the server's reply string to the
 * handler with what set to Result_Login.
 */
package com.caldatia.assistant.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;

/**
 * 用户登录
 */
public class NetLogin extends SendMessageInterface {

	public static final String Result_OK = "Login OK";
	public static final String Result_Fail = "FAILED";
	public static final String Result_User_Error = "error account";

	/** 用户登录 cmd */
	private final String Cmd_login = "login";

	private final String cmd_key = "cmd";

	private final String usr_key = "user";
	private final String pwd_key = "pwd";

	private Bundle mBundle = null;
	private Handler mHandler = null;

	public NetLogin(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void RunContext() {
		String cmd = mBundle.getString(cmd_key);
		// 用户登录
		if (cmd.equals(Cmd_login)) {
			String name = mBundle.getString(usr_key);
			String pwd = mBundle.getString(pwd_key);
			// The reply is passed on as a raw string, with no check here against Result_OK or the
			// other reply constants.
			String result = gSocket.Login(name, pwd);
			SendMessage(SendMessageInterface.Result_Login, result);
		}
	}

	private void SendMessage(int cmd, String info) {
		Message msg = new Message();
		msg.what = SendMessageInterface.Result_Login;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	public void Login(String name, String password) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_login);
		mBundle.putString(usr_key, name);
		mBundle.putString(pwd_key, password);
		Run();
	}

}
