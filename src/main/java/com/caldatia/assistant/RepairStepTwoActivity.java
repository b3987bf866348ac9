/*
 * Reads the repair type, category and address id from the starting intent and requires a
 * description of at least four characters. It then sends the request through a NetAddressManager
 * that reports back to mHandler. The handler shows the server's error text, or a success box that
 * is given the same handler; a Msg_Code message on that handler closes the screen.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.NetAddressManager;
import com.caldatia.jbmsupplier.util.IOrder;

/**
 * Second step of the repair flow: the description for the address chosen in step one, sent as a
 * guard-help order ("jbm") or a house order ("hb", with rtype as its category).
 */
public class RepairStepTwoActivity extends JBMActivity {

	private EditText mRepairContextEdit = null;
	private Button mSubmitButton = null;

	private String mType;
	private String mRType;
	private int mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_repair_step_two);

		Intent my_intent = getIntent();
		mType = my_intent.getStringExtra("type");
		mRType = my_intent.getStringExtra("rtype");
		// A missing "address" extra gives 0.
		mAddress = my_intent.getIntExtra("address", 0);

		mRepairContextEdit = (EditText) findViewById(R.id.id_repair_s2_context);
		mSubmitButton = (Button) findViewById(R.id.id_repair_s2_submit);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String context = mRepairContextEdit.getText().toString();
				// "abc" is refused with the message; "abcd" is sent.
				if (context.length() < 4) {
					ShowError("报修内容太少!");
				} else {
					NetAddressManager manager = new NetAddressManager(mHandler);
					// Calling equals on the constant means a null type takes the plain Repair
					// branch instead of throwing.
					if (Global.HB_TYPE.equals(mType)) {
						manager.RepairHB(mAddress, context, mRType);
					} else {
						manager.Repair(mAddress, context);
					}
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SendMessageInterface.Result_repair:
				IOrder order = (IOrder) msg.obj;
				// A null reply shows nothing and leaves the screen open.
				if (order != null) {
					if (order.errorinfo.equals("OK")) {
						// The box gets mHandler, which is the handler whose Msg_Code case finishes
						// this activity.
						ShowMessageBox("报修成功！", mHandler);
					} else {
						ShowError(order.errorinfo);
					}
				}
				break;
			// Msg_Code is handled only by closing this step.
			case Msg_Code:
				finish();
				break;
			}
		}
	};
}
