/*
 * First registration screen: the user enters a mobile number, requests a verification code, then
 * submits a six-digit code to move on to the password screen. Both requests go through
 * NetRegistCustomer with mHandler. The handler reads the replies as Login objects under codes 1001
 * and 1002, and the stored result links the two steps, so a code can only be submitted after a
 * reply with a positive login_id. After a successful code request the handler runs a
 * once-per-second countdown on the get-code button, and mWaitTime blocks new requests until it
 * ends. When the next screen returns RESULT_OK, this screen closes with the same result.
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

public class RegisterStepOneActivity extends JBMActivity {

	EditText mTxtMobile = null;
	EditText mTxtCheckCode = null;
	TextView mGetButton = null;
	TextView mNextButton = null;
	RegisterStepOneActivity my = null;
	Login result = null;
	RelativeLayout mNextWButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step_one);
		my = this;
		mTxtMobile = (EditText) findViewById(R.id.id_edit_molibe);
		mTxtCheckCode = (EditText) findViewById(R.id.id_edit_checkcode);
		mGetButton = (TextView) findViewById(R.id.id_button_get_code);
		mNextButton = (TextView) findViewById(R.id.id_next_step);
		mNextWButton = (RelativeLayout) findViewById(R.id.id_next_step_w);

		if (mGetButton != null) {
			if (mWaitTime)
				return;

			mGetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks during the countdown are ignored. An empty mobile shows an error;
					// otherwise the number is sent as typed, with no format check.
					if (mWaitTime == false) {
						if (mTxtMobile.getText().toString().isEmpty()) {
							ShowError("请输入手机号码！");

						} else {
							String mobile = mTxtMobile.getText().toString();
							NetRegistCustomer reg = new NetRegistCustomer(
									mHandler);
							reg.RegistCustomer(mobile);
						}
					}
				}
			});
		}

		if (mNextButton != null) {
			mNextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NextStep();
				}
			});
		}
		if (mNextWButton != null) {
			mNextWButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NextStep();
				}
			});
		}
	}

	private static final int Again_Send_SMS_TIME = 120; // 再次发送验证码时间
	private static final int Msg_Time_Send_SMS = 1;

	private static final int TIME_MSG_TIME = 1000;
	/**
	 * True from a successful code request until the countdown ends; while it is true, the get-code
	 * button does nothing.
	 */
	boolean mWaitTime = false;

	/**
	 * Number of ticks already shown in the current countdown; it is reset to 0 on each successful
	 * code request.
	 */
	private int mTimeCount = 0;

	/**
	 * Posts the next tick one second ahead, then shows the remaining seconds. The first call shows
	 * 120 and sets the count to 1; the 120th call shows 1 and sets it to 120, so the following
	 * tick restores the button.
	 */
	private void TimeTextSet() {
		mHandler.sendEmptyMessageDelayed(Msg_Time_Send_SMS, TIME_MSG_TIME);
		String msg = String.valueOf(Again_Send_SMS_TIME - mTimeCount)
				+ "秒后重新获取";
		mGetButton.setText(msg.toCharArray(), 0, msg.length());
		mTimeCount++;
	}

	private void NextStep() {
		String code = mTxtCheckCode.getText().toString();
		// Only a code of exactly six characters passes; the characters are not checked to be
		// digits.
		if (code.isEmpty() || code.length() != 6) {
			ShowError("请输入有效的验证码");
		} else {
			// result holds the latest reply, so a failed code request also blocks this step until
			// a later request succeeds. The whole Login from that reply is sent along with the
			// code.
			if (result == null || result.login_id <= 0) {
				ShowError("请获取验证码");
			} else {
				NetRegistCustomer reg = new NetRegistCustomer(mHandler);
				reg.RegistCustomer(result, mTxtCheckCode.getText().toString());
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1003 is the request code the handler uses to open step two. Its success also
			// finishes this screen, passing RESULT_OK up to this screen's caller.
			case 1003:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private boolean CheckResult(Message message) {
		boolean bret = true;
		// The reply is stored even when it reports failure, so NextStep sees the latest outcome. A
		// login_id of 0 or below means failure, and errorinfo is shown.
		result = (Login) message.obj;
		if (result.login_id <= 0) {
			ShowError(result.errorinfo);
			bret = false;
		}

		return bret;
	}

	private static final int Msg_Regist_GetCode = 1001;
	private static final int Msg_Regist_NextStep = 1002;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Msg_Time_Send_SMS:
				// While fewer than 120 ticks have run, the countdown continues; on the tick after
				// the 120th, requests are allowed again and the label is reset.
				if (mTimeCount < Again_Send_SMS_TIME) {
					TimeTextSet();
				} else {
					mWaitTime = false;
					String msgt = "重新获取";
					mGetButton.setText(msgt.toCharArray(), 0, msgt.length());
				}
				break;
			case Msg_Regist_GetCode:
				if (CheckResult(msg)) {
					mWaitTime = true;
					mTimeCount = 0;
					// A second reply restarts the countdown instead of running a second one.
					mHandler.removeMessages(Msg_Time_Send_SMS);
					TimeTextSet();
				}
				break;
			case Msg_Regist_NextStep:
				if (CheckResult(msg)) {
					Intent intent = new Intent();
					intent.setClass(RegisterStepOneActivity.this,
							RegisterStepTowActivity.class);
					// Only the login_id integer is passed, and step two rebuilds its Login from it
					// under the same key.
					intent.putExtra("Login", result.login_id);
					startActivityForResult(intent, 1003);
				}
				break;
			default:
				break;
			}
		};
	};
}
