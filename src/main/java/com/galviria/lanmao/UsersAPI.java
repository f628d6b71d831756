/*
 * Fetches a Weibo user's profile from users/show.json on a new thread and hands the raw body, or a
 * WeiboException, to the RequestListener on the main thread. The base URL comes from the system
 * property weibo.api, which the tests point at a local server, and only the access token is kept
 * from construction.
 */
package com.galviria.lanmao;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 微博用户接口，地址可用系统属性 weibo.api 指向别的服务器
 */
public class UsersAPI {
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(System.getProperty("weibo.api", "https://api.weibo.com/2/") + "users/show.json?uid=" + uid
							+ "&access_token=" + Uri.encode(mAccessToken.getToken()));
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// Any status but 200 becomes a WeiboException with the message "HTTP " plus
					// the code; a 500 gives "HTTP 500".
					if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new WeiboException("HTTP " + con.getResponseCode());
					}
					// The \A delimiter makes next() return the whole stream as a single token.
					final String body = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(body);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							// Other failures, such as I/O errors, are wrapped with their toString
							// as the message, so the listener always receives a WeiboException.
							listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.toString()));
						}
					});
				}
			}
		}.start();
	}
}
