/*
 * On boot completion, starts JBMAssistantService. For every broadcast it receives, whatever the
 * action, it opens PopMessageActivity while the keyguard is restricting input.
 */
package com.caldatia.assistant;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//如果启动为开机启动
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			//启动后台服务
			Intent jbmService = new Intent(context, JBMAssistantService.class);
			context.startService(jbmService);
			Log.d("JBM Assistant Service", "开机自启动服务");
		}

		// 获取锁屏管理器
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// 判断手机是否锁屏
		if(km.inKeyguardRestrictedInputMode())
		{
			//手机锁屏时弹出消息界面
			Intent popIntent = new Intent(context, PopMessageActivity.class);
			// A receiver's context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popIntent);
		}
	}
}
