/*
 * Stand-in for the QQ SDK's user info: a GET of QQ's user-info API (its base URL from the
 * system property qq.api), the answer as a JSONObject on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class UserInfo {
	private QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Object answer;
				try {
					// The base address can be changed through the qq.api system property, which
					// the QQ SDK does not read; graph.qq.com is the default.
					URL url = new URL(System.getProperty("qq.api", "https://graph.qq.com/") + "user/get_user_info?access_token="
							+ Uri.encode(mToken.accessToken) + "&oauth_consumer_key=" + mToken.appId + "&openid=" + Uri.encode(mToken.openId));
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					JSONObject json = new JSONObject(new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					answer = json.optInt("ret") == 0 ? json : new UiError(json.optInt("ret"), json.optString("msg"), null);
				} catch (Exception e) {
					answer = new UiError(-1, e.toString(), null);
				}
				final Object result = answer;
				main.post(new Runnable() {
					public void run() {
						if (result instanceof UiError) {
							listener.onError((UiError) result);
						} else {
							listener.onComplete(result);
						}
					}
				});
			}
		}.start();
	}
}
