/*
 * Stand-in for the QQ SDK: login and share start an Intent for QQ for a result; QQ's answer,
 * the Intent it returns, goes to the listener (no data: cancel; error_msg: error; else its extras as JSON).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.LOGIN";
	public static final String ACTION_SHARE = "com.tencent.mobileqq.SHARE";
	private QQToken mToken;

	public static Tencent createInstance(String appId, Context context) {
		Tencent tencent = new Tencent();
		tencent.mToken = new QQToken(appId);
		return tencent;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appId", mToken.appId).putExtra("scope", scope),
				Constants.REQUEST_LOGIN);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("appId", mToken.appId).putExtras(params),
				Constants.REQUEST_QQ_SHARE);
	}

	/**
	 * requestCode is ignored here, so every result takes the login path; the QQ SDK chooses the
	 * handler by request code.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return handleLoginData(resultCode == Activity.RESULT_OK ? data : null, listener);
	}

	public static boolean handleLoginData(Intent data, IUiListener listener) {
		if (data == null) {
			listener.onCancel();
		} else if (data.hasExtra("error_msg")) {
			listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"), null));
		} else {
			Map<String, Object> answer = new HashMap<String, Object>();
			Bundle extras = data.getExtras();
			for (String key : extras.keySet()) {
				answer.put(key, extras.get(key));
			}
			listener.onComplete(new JSONObject(answer));
		}
		return true;
	}

	/**
	 * expiresIn is ignored here, whereas the QQ SDK also keeps the expiry on the token.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		mToken.openId = openId;
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
