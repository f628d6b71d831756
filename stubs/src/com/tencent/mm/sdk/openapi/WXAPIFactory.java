/*
 * Stand-in for the WeChat SDK: sendReq hands the request to WeChat by starting an Intent
 * for it that carries all the request holds.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_REQ";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			String registered = appId;

			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
				context.startActivity(new Intent(ACTION_SEND).setPackage("com.tencent.mm")
						.putExtra("appId", registered)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("webpageUrl", page.webpageUrl)
						.putExtra("thumbData", req.message.thumbData));
				// Always true here; WeChat's SDK returns false when WeChat is absent or the
				// request fails its checks.
				return true;
			}
		};
	}
}
