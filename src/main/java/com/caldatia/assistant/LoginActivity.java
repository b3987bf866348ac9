/*
 * Shows the login screen, prefilled with stored credentials, and sends the name and password
 * through NetLogin. The reply comes back to mHandler on the main thread. On success the screen
 * sets Global.gLoginID, stores the name and password with SaveKey, and finishes with RESULT_OK. A
 * successful registration started from here, with request code 1001, also closes this screen.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.NetLogin;

public class LoginActivity extends JBMActivity {
	TextView mRegisterButton = null;
	TextView mLoginButton = null;
	EditText mNameEdit = null;
	EditText mPwdEdit = null;
	LoginActivity my = null;
	RelativeLayout mLoginButtonW = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Must run before setContentView, because Android rejects window features requested
			// after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_login);
			mNameEdit = (EditText) findViewById(R.id.id_login_name);
			mPwdEdit = (EditText) findViewById(R.id.id_login_pwd);
			my = this;
			
			mLoginButtonW = (RelativeLayout) findViewById(R.id.id_login_submit_w);
			// Both the wrapper layout and the inner text start a login; the null checks let a
			// layout omit either view.
			if (mLoginButtonW != null) {
				mLoginButtonW.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Login();
					}
				});
			}
			
			mRegisterButton = (TextView) findViewById(R.id.button_register);
			if (mRegisterButton != null) {
				mRegisterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, RegisterStepOneActivity.class);
						startActivityForResult(intent, 1001);
					}
				});
			}
			mLoginButton = (TextView) findViewById(R.id.id_login_submit);
			if (mLoginButton != null) {
				mLoginButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Login();
					}
				});
			}

			// Reads the values saved after the last successful login, under the keys declared
			// below.
			String nameString = GetKeyValue(key_name);
			String pwdString = GetKeyValue(key_password);
			if (nameString != null && !nameString.isEmpty()) {
				mNameEdit.setText(nameString);
			}
			if (pwdString != null && !pwdString.isEmpty()) {
				mPwdEdit.setText(pwdString);
			}
			
			TextView changePwdButton = (TextView) findViewById(R.id.id_login_change_pwd_button);
			if (changePwdButton != null) {
				changePwdButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(my, ChangePwdActivity.class);
						my.startActivity(intent);
					}
				});
			}
			
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	private void Login() {
		try {
			// Stored globally before validation because the handler reads it later when saving the
			// name.
			Global.userName = mNameEdit.getText().toString();
			String pwd = mPwdEdit.getText().toString();
			if (Global.userName.isEmpty() || pwd.isEmpty()) {
				ShowError("用户名和密码不能为空");
				return;
			}

			// The request runs on its own, and its outcome arrives in mHandler as Result_Login
			// with a String payload.
			NetLogin net = new NetLogin(mHandler);
			net.Login(Global.userName, pwd);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Changing these keys makes earlier saved credentials unreachable, so the fields would start
	 * empty.
	 */
	final String key_name = "name_key";
	final String key_password = "password_key";

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SendMessageInterface.Result_Login: {
				// Matched against exact reply strings; any other text, such as a server message,
				// is shown as it is.
				String result = (String) msg.obj;
				if (result.equals("Login OK")) {
					Global.gLoginID = 1;
					setResult(Activity.RESULT_OK);
					// Read from the field again when the reply arrives, so an edit made during the
					// request is what gets saved.
					String pwd = mPwdEdit.getText().toString();
					SaveKey(key_name, Global.userName);
					SaveKey(key_password, pwd);
					finish();
				} else if (result.equals("error account")) {
					ShowError("用户名或密码错误");
				} else if (result.equals("FAILED")) {
					ShowError("网络异常");
				} else {
					ShowError(result);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code used by the register button.
			case 1001:
				finish();// 注册成功后
				break;
			default:
				break;
			}
		}
	}

}
