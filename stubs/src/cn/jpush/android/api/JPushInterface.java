/*
 * Stand-in for the JPush SDK: a push service can't be had here, so init only logs.
 * The custom-message action and extra names are those that PushReceiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * JPush's real init starts its push service; here nothing is started.
	 */
	public static void init(Context context) {
		Log.d("JPush", "init " + context.getPackageName());
	}
}
