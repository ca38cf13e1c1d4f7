/*
 * Thin static wrappers over JPushInterface: init turns debug logging off before starting the SDK,
 * onResume and onPause pass an activity's lifecycle to the SDK, and stop/start pause and resume
 * push delivery.
 */
package com.velreren.yangmei.Utils.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtils {

	public static void init(Context context) {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(context);
	}
	
	public static String getRegistrationID(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
	
	public static void onResume(Context context) {
		JPushInterface.onResume(context);
	}
	
	public static void onPause(Context context) {
		JPushInterface.onPause(context);
	}
	
	public static void stopJPush(Context context) {
		JPushInterface.stopPush(context);
	}
	
	public static void startJPush(Context context) {
		JPushInterface.resumePush(context);
	}
}
