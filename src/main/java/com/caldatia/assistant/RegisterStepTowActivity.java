/*
 * Second registration screen: it takes the login_id passed by step one under "Login", validates a
 * password and its confirmation, and sends them with that id through NetRegistCustomer. The
 * handler reads the reply as a Login under code 1003; a positive login_id ends the screen with
 * RESULT_OK, which step one passes on to its own caller.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldatia.assistant.util.NetRegistCustomer;
import com.caldatia.jbmsupplier.util.Login;

public class RegisterStepTowActivity extends JBMActivity {

	private RegisterStepTowActivity my = null;
	private Login result = null;

	EditText mPasswordEdit = null;
	EditText mConfirmEdit = null;
	TextView mRegisterButton = null;
	RelativeLayout mRwButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		my = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step_tow);
		Intent intent = getIntent();
		result = new Login();
		// A missing extra yields 0, and Register sends whatever id is stored here.
		result.login_id = intent.getIntExtra("Login", 0);

		mPasswordEdit = (EditText) findViewById(R.id.id_password);
		mConfirmEdit = (EditText) findViewById(R.id.id_confirm);
		mRegisterButton = (TextView) findViewById(R.id.button_register);
		mRwButton = (RelativeLayout) findViewById(R.id.button_register_w);

		if (mRegisterButton != null) {
			mRegisterButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Register();
				}
			});
		}

		if (mRwButton != null) {
			mRwButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Register();
				}
			});
		}
	}

	private void Register() {

		String password = mPasswordEdit.getText().toString();
		String confirm = mConfirmEdit.getText().toString();
		if (password.equals("")) {
			ShowError("密码不能为空");
		} else {
			// The length limits are inclusive: 6 and 15 characters pass, while 5 and 16 fail. The
			// checks run in order, so only the first rule that fails is shown.
			if (password.length() < 6 || password.length() > 15) {
				ShowError("密码不能少于6个字符，并且不能大于15个字符");
			} else {
				if (!password.equals(confirm)) {
					ShowError("两次输入不相等，请确认再输");
				} else {
					NetRegistCustomer net = new NetRegistCustomer(mHandler);
					// Both fields are sent, although they are equal once this point is reached.
					net.RegistCustomer(result.login_id, password, confirm);
				}
			}
		}
	}

	private boolean CheckResult(Message message) {
		boolean bret = true;
		// The reply replaces the Login built in onCreate. A login_id of 0 or below counts as
		// failure, and its errorinfo is shown.
		result = (Login) message.obj;
		if (result.login_id <= 0) {
			ShowError(result.errorinfo);
			bret = false;
		}

		return bret;
	}

	private static final int Msg_Regist_Confirm = 1003;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Msg_Regist_Confirm:
				if (CheckResult(msg)) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

}
