/*
 * Stand-in for the Weibo SDK's sign-in: starts an Intent for the Weibo app for a result and
 * hands its answer to the listener (OK: its extras; error: the "error" extra; else cancel).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final String ACTION_SSO = "com.sina.weibo.remotessoservice";
	public static final int REQUEST_CODE_SSO_AUTH = 32973;
	private Activity mActivity;
	private AuthInfo mAuthInfo;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		mListener = listener;
		mActivity.startActivityForResult(new Intent(ACTION_SSO).putExtra("appKey", mAuthInfo.appKey)
				.putExtra("redirectUri", mAuthInfo.redirectUrl).putExtra("scope", mAuthInfo.scope), REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
			return;
		}
		if (data != null && data.hasExtra("error")) {
			mListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			mListener.onComplete(data.getExtras());
		} else {
			mListener.onCancel();
		}
	}
}
