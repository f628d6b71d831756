/* Stand-in for the QQ SDK's token. */
package com.tencent.connect.auth;

public class QQToken {
	public String appId;
	public String accessToken;
	public String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
