/* Stand-in for the WeChat SDK's webpage object. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
