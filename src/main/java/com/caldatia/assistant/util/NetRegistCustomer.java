/*
 * Runs a three-step customer registration against the server on background workers and posts each
 * step's Login reply to a handler. Step one sends only a mobile number. Step two sends the login
 * id from step one's reply with a check code, and step three sends that id with a password and its
 * confirmation. Each public RegistCustomer overload fills mBundle and calls Run; RunContext reads
 * the cmd on the worker and replies with Result_RegistCustomer_1, _2 or _3 in turn.
 */
package com.caldatia.assistant.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.Login;

/**
 * 注册用户上网
 */
public class NetRegistCustomer extends SendMessageInterface {

	public static final String Cmd_Regist_StepOne = "regist_one";
	public static final String Cmd_Regist_StepTwo = "regist_two";
	public static final String Cmd_Regist_StepThree = "regist_three";

	private final String cmd_key = "cmd";

	private final String mobile_key = "mobile";
	private final String id_key = "login_id";
	private final String check_key = "check_code";
	private final String pwd_key = "password";
	private final String cfm_key = "confirm";

	private Bundle mBundle = null;
	private Handler mHandler = null;

	public NetRegistCustomer(Handler handler) {
		mHandler = handler;
	}

	/**
	 * @see com.caldatia.assistant.interfaces.SendMessageInterface#RunContext()
	 */
	@Override
	protected void RunContext() {
		// The worker reads mBundle when it runs, so the bundle it uses is the one most recently
		// built by an overload.
		String cmd = mBundle.getString(cmd_key);
		if (cmd.equals(Cmd_Regist_StepOne)) {
			String mobileCode = mBundle.getString(mobile_key);
			// Step one gets no id from the caller, so -1 goes along with the mobile number and
			// empty strings for the other fields.
			Login login = gSocket.RegistCustomer(-1, mobileCode, "", "", "",
					false);
			SendMessage(SendMessageInterface.Result_RegistCustomer_1, login);
		}

		if (cmd.equals(Cmd_Regist_StepTwo)) {
			int id = mBundle.getInt(id_key);
			String checkCode = mBundle.getString(check_key);
			// Only this step passes true as the last argument; the password fields are sent empty.
			Login login = gSocket.RegistCustomer(id, "", "", "", checkCode,
					true);
			SendMessage(SendMessageInterface.Result_RegistCustomer_2, login);
		}
		if (cmd.equals(Cmd_Regist_StepThree)) {
			int id = mBundle.getInt(id_key);
			String password = mBundle.getString(pwd_key);
			String confirm = mBundle.getString(cfm_key);
			// The check code is sent empty here, since it was already sent in step two.
			Login login = gSocket.RegistCustomer(id, "", password, confirm, "",
					false);
			SendMessage(SendMessageInterface.Result_RegistCustomer_3, login);
		}

	}

	/**
	 * 用于回调，将结果传给handler，发送消息给UI显示
	 * 
	 * @param cmd
	 *            命令消息类型
	 * @param login
	 *            返回结果
	 */
	private void SendMessage(int cmd, Login login) {
		Message msg = new Message();
		msg.what = cmd;
		msg.obj = login;
		mHandler.sendMessage(msg);
	}

	/**
	 * 第一次请求
	 * 
	 * @param mobile
	 *            手机号
	 */
	public void RegistCustomer(String mobile) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Regist_StepOne);
		mBundle.putString(mobile_key, mobile);
		Run();
	}

	/**
	 * 第二次请求
	 * 
	 * @param login
	 *            第一次请求返回的登录信息
	 * @param checkCode
	 *            验证码
	 */
	public void RegistCustomer(Login login, String checkCode) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Regist_StepTwo);
		// login must not be null; its login_id is read here on the calling thread, before the
		// worker starts.
		mBundle.putInt(id_key, login.login_id);
		mBundle.putString(check_key, checkCode);
		Run();
	}

	/**
	 * 第三次请求
	 * 
	 * @param loginid
	 *            登录ID
	 * @param password
	 *            密码
	 * @param confirm
	 *            确认密码
	 */
	public void RegistCustomer(int loginid, String password, String confirm) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Regist_StepThree);
		// The id is taken as a plain int, so the caller passes on the login_id received in the
		// earlier replies.
		mBundle.putInt(id_key, loginid);
		mBundle.putString(pwd_key, password);
		mBundle.putString(cfm_key, confirm);
		Run();
	}
}
