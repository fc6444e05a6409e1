/*
 * Handles two push broadcasts. A registration ID is stored under "RegistrationId" in the
 * "jpush.data" preferences. A custom message is re-sent as FrameActivity.MESSAGE_RECEIVED_ACTION,
 * with its text under KEY_MESSAGE, but only while FrameActivity.isForeground is true; messages
 * arriving at other times are dropped here, and every other action is ignored.
 */
package com.pi.sn.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pi.sn.activity.FrameActivity;
import com.pi.sn.util.PreferencesUtils;

import java.util.Collections;

/**
 * 推送接收：保存Registration Id；主界面在前台时把自定义消息转给主界面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
			PreferencesUtils.putAll(context, "jpush.data",
					Collections.singletonMap("RegistrationId", registrationId));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
				&& FrameActivity.isForeground) {
			Intent msgIntent = new Intent(FrameActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(FrameActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			context.sendBroadcast(msgIntent);
		}
	}
}
