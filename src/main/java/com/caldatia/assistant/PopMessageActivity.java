/*
 * Shows a full-screen prompt whose window flags let it appear over the lock screen, dismiss the
 * keyguard, and turn the screen on and keep it on. Its single button calls
 * JBMAssistantService.BluetoothConnect and then closes the screen. The static field my holds the
 * instance so that Close() can finish it from elsewhere.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.waps.AppConnect;
import cn.waps.AppListener;

public class PopMessageActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy; Close() reads it.
	 */
	static PopMessageActivity my = null;
	TextView openButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_message);
		try {
			my = this;
			// 锁屏时显示、解除锁屏、点亮并保持屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			openButton = (TextView) findViewById(R.id.id_open_door);
			openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JBMAssistantService.BluetoothConnect();
						// finish runs only if BluetoothConnect returns without throwing.
						my.finish();
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

			// 设置插屏广告无可用数据时的监听
			AppConnect.getInstance(PopMessageActivity.this)
					.setPopAdNoDataListener(new AppListener() {

						@Override
						public void onPopNoData() {
							Log.i("debug", "插屏广告暂无可用数据");
						}
					});

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * New intents sent to an existing instance are not processed; the screen keeps its current
	 * content.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		my = null;
	}
	public static void Close(){
		// Does nothing when no instance is recorded.
		if(my != null){
			my.finish();
		}
	}
}
