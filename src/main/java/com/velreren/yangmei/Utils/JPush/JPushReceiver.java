/*
 * Reacts to JPush broadcasts by their action. A received notification sets the unread-message flag
 * in SPManager. An opened notification whose extras hold valid JSON opens the message screen.
 * Every other action handled here is only logged.
 */
package com.velreren.yangmei.Utils.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.velreren.yangmei.AppCode.Message.MessageActivity;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			QLog.Log_D("接收Registration");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			QLog.Log_D("接收到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			QLog.Log_D("接收到推送下来的通知");
			// This writes through SPManager, so SPManager.newInstance must already have run in
			// this process.
			SPManager.saveNewMsg(true);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (extra == null) {
					return;
				}
				// The parsed object is discarded; this only checks that the extra is JSON, and a
				// JSONException skips the launch below.
				new JSONObject(extra);
				MessageActivity.launchMessage(context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			QLog.Log_D("ACTION_RICHPUSH_CALLBACK");
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			QLog.Log_D("ACTION_CONNECTION_CHANGE");
		}
	} 
}
