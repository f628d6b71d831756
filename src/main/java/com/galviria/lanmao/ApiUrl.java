/*
 * Holds the QQ, WeChat and Weibo app IDs, plus the Weibo redirect address and comma-separated
 * authorization scope. MainActivity reads them when it creates its SDK clients and share requests.
 */
package com.galviria.lanmao;

public class ApiUrl {
	
	public static final String QQ_AppID = "YOUR_QQ_APP_ID";
	public static final String WX_AppID = "YOUR_WX_APP_ID";
	public static final String WB_AppID = "YOUR_WEIBO_APP_KEY";
	
	public static final String REDIRECT_URL = "http://shop.example/mobile/";
	
	/**
	 * 授权页面权限
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
