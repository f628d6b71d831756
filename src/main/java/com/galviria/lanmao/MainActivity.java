/*
 * Hosts the mobile shop inside a WebView and exposes share and login methods to its pages through
 * a JavaScript bridge named myObj. onCreate either shows an offline layout or builds the WebView,
 * starts JPush and a broadcast receiver, and creates the QQ and Weibo clients that the bridge
 * methods rely on. Bridge calls hand off to the QQ, WeChat and Weibo SDKs, and results come back
 * through onActivityResult and listener objects. A successful QQ or Weibo login ends by starting a
 * fresh MainActivity whose url extra points at the shop's third-party login page. WeChat product
 * shares first download the product image on a worker thread, then post it to a main-thread
 * Handler before sending.
 */
package com.galviria.lanmao;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	private WebView webView;
	/**
	 * Set true in onResume and false in onPause, so it reflects whether an instance of this
	 * activity is currently resumed; being static, it is shared by all instances.
	 */
	public static boolean isForeground = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A network state of 0 leaves webView, the receiver and every SDK client unset; the bridge
		// is never registered in that case, so no bridge method can run without them.
		if (NetUtil.getNetworkState(getBaseContext()) == 0) {
			setContentView(R.layout.activity_main);
			Toast.makeText(this, "您的网络不太顺畅哦", Toast.LENGTH_LONG).show();
		} else {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
			// Registers this activity under the name myObj, so every @JavascriptInterface method
			// below becomes callable from scripts in pages loaded by this WebView.
			webView.addJavascriptInterface(this,"myObj");
			
			// Replaces the whole user agent string rather than appending to it.
			webView.getSettings().setUserAgentString("androidapp");
			
			Intent intent = getIntent();
			String url = intent.getStringExtra("url");
			// A missing, empty or non-shop url extra falls back to the shop's mobile home page;
			// the login listeners rely on this extra to reopen the activity on a chosen shop page.
			if (intent == null || url == null || url.length() <= 0 || !isShopUrl(url)) {
				url = "http://www.shop.example/mobile/";
			}
			
			webView.loadUrl(url);
	        webView.setWebChromeClient(new MyWebChromeClient());
			webView.setWebViewClient(new WebViewClientDemo());  
			setContentView(webView);
			
			push_init();
			registerMessageReceiver();  // used for receive msg
			
			// The QQ and Weibo clients created here are needed later by qq_login, the QQ share
			// methods, weibo_login and onActivityResult.
			mTencent = Tencent.createInstance(ApiUrl.QQ_AppID, this.getApplicationContext());
			// 创建微博实例
			mAuthInfo = new AuthInfo(this, ApiUrl.WB_AppID, ApiUrl.REDIRECT_URL, ApiUrl.SCOPE);
			if(mAuthInfo != null){
				mSsoHandler = new SsoHandler(MainActivity.this, mAuthInfo);
			}
		}
	}
	
	
	/**
	 * 向极光注册推送服务
	 */
	private void push_init(){
		JPushInterface.init(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// 无网络时未注册接收器
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}
	
	
	//---------------------------------接收极光消息----------------------------------------------
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	private MessageReceiver mMessageReceiver;
	
	/**
	 * Each call replaces mMessageReceiver, and onDestroy unregisters only the receiver last stored
	 * there; onCreate calls it once.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority places this receiver early among ordered-broadcast receivers for the
		// action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a toast such as "message : hello" on one line, adding an "extras : ..." line
			// only when extras is not empty; other actions are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				Toast.makeText(context, showMsg.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
	//------------------------------------------------------------------------------------
	private long firstTime;
	@Override
	public void onBackPressed() {

		// firstTime starts at 0, so the first press always shows the hint. A press at 10,000 ms
		// stores that time; a second press at 12,500 ms differs by 2,500 < 3,000 and exits, while
		// one at 13,500 ms only restarts the window.
		if (System.currentTimeMillis() - firstTime < 3000) {
			// Above ECLAIR_MR1 it sends the user to the home screen and then ends the process;
			// older API levels use ActivityManager.restartPackage instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {

				Intent startMain = new Intent(Intent.ACTION_MAIN);

				startMain.addCategory(Intent.CATEGORY_HOME);

				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(startMain);

				System.exit(0);

			} else {

				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

				am.restartPackage(getPackageName());

			}
		} else {
			firstTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回", Toast.LENGTH_LONG).show();
		}

	}
	
	// 重写Activity的onKeyDown事件  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag;  
        // Back first walks the WebView history. Only when there is no earlier page, or when
        // offline with webView null, does the key reach default handling, which leads to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {// 表示按返回键 时的操作  
            webView.goBack(); // 后退  
            flag = true;  
        } else {  
            flag =super.onKeyDown(keyCode, event);  
        }  
        return flag;  
    }  
	    
	// 只有本商城的网页能调用 myObj
	private static boolean isShopUrl(String url) {
		return url.startsWith("http://www.shop.example/") || url.startsWith("https://www.shop.example/");
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		// 重写此方法表明点击本商城的链接还是在当前的webview里跳转，电话和其他网站的链接交给拨号和浏览器
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// && binds tighter than ||, so tel: links and http(s) links that fail isShopUrl open
			// in an external app via ACTION_VIEW. Shop pages and every other scheme are loaded in
			// this WebView.
			if (url.startsWith("tel:") || url.startsWith("http") && !isShopUrl(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
                startActivity(intent); 
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView that this method has handled the navigation in both
			// branches.
			return true;
		}
	}
	

	
	//----------------------------微信分享------------------------------------------
	private String buildTransaction(final String type) {
		// Yields the type followed by the current millisecond count, or just the count when type
		// is null, so calls made in different milliseconds get distinct transaction ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@JavascriptInterface
	public void weixin_share(String send_flag) {
		String url = "http://www.shop.example/mobile/index.php";
		
		// A new API object is created and registered with the app id on every share; nothing is
		// kept between calls.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(ApiUrl.WX_AppID);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例商城";
		msg.description = "示例商城，懒人海淘神器，喵~";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// send_flag "0" sends to a chat session and "1" to the timeline; any other value leaves
		// req.scene at the Req default.
		if (send_flag.equals("0")) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		if (send_flag.equals("1")) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	//---------------------------------QQ分享--------------------------------------------
	private Tencent mTencent;
	
	private int shareType = 1;
	
	/**
	 * Shared by both QQ share methods and by onActivityResult. Success is silent, cancel shows a
	 * toast unless shareType is 5, and errors show the SDK's message.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onComplete(Object response) {
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(MainActivity.this, "错误:" + e.errorMessage, Toast.LENGTH_LONG).show();
		}
	};
	
	@JavascriptInterface
	public void qq_share() {
		String url = "http://www.shop.example/mobile/index.php";
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "示例商城");
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://www.shop.example/mobile/themes/default/images/ic_launcher.png");
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例商城，懒人海淘神器，喵~");
		// The QQ SDK takes the image as a URL string, so no download is needed here, unlike the
		// WeChat product share.
		mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed by request code. QQ login data goes to loginlistener, every result is
		// also offered to the Weibo SsoHandler, QQ share results go to qqShareListener, and code 0
		// is handled as a picked local image.
		if (requestCode == Constants.REQUEST_LOGIN) {
			mTencent.handleLoginData(data, loginlistener);
		}
		 // mSsoHandler is null only when onCreate took the offline branch.
		 if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
         }
		 
		if (requestCode == Constants.REQUEST_QQ_SHARE) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		} else if (requestCode == 0) {
			// 选择本地图片的返回结果
			String uri = null;
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					uri = QQUtil.getPath(this, data.getData());
				}
			}
			// When QQUtil.getPath yields no path, the user is asked to pick an image again, unless
			// shareType is 5.
			if (uri == null && shareType != 5) {
				Toast.makeText(this, "请重新选择图片", Toast.LENGTH_LONG).show();
			}
		}
	}
	//--------------------------------QQ登录----------------------------------------------
	String openid = "";
	/**
	 * Writes the openid field that getuserinfolistener later reads, so the user-info callback
	 * depends on this callback having run first.
	 */
	IUiListener loginlistener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(MainActivity.this, "取消登录", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onComplete(Object response) {
			// 登录成功
			try {
				// The cast expects the SDK to deliver a JSONObject. If any of the three keys is
				// missing, JSONException is only logged and the user-info request is never made.
				JSONObject obj = (JSONObject) response;
				openid = obj.getString("openid");
				String access_token = obj.getString("access_token");
				String expires = obj.getString("expires_in");
				mTencent.setAccessToken(access_token, expires);
				mTencent.setOpenId(openid);

				// The token and openid set just above are what this user-info request is made
				// with.
				UserInfo info = new UserInfo(MainActivity.this, mTencent.getQQToken());
				info.getUserInfo(getuserinfolistener);
			} catch (JSONException e) {
				Log.d("MainActivity", "JSONException：" + e.getMessage());
			}
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(MainActivity.this, "登录错误:" + e.errorMessage, Toast.LENGTH_LONG).show();
		}
	};
	
	IUiListener getuserinfolistener = new BaseUIListener(this) {
		@Override
		public void onCancel() {
			Toast.makeText(MainActivity.this, "获取用户信息取消", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onComplete(Object response) {
			try {
				JSONObject obj = (JSONObject) response;
				String nickname = obj.getString("nickname");
				// The qq_ prefix keeps QQ ids apart from the sina_ ids that the Weibo path sends
				// to the same login page; for example, openid ABC becomes qq_ABC.
				String openid_s = "qq_" + openid;
				
				Intent intent=new Intent();
	            // Only the nickname is percent-encoded. onCreate of the started activity loads
	            // this url because it passes isShopUrl.
	            intent.putExtra("url","http://www.shop.example/mobile/index.php?m=default&c=ThirdUser&a=android_third_login&openid="+openid_s+"&nickname="+Uri.encode(nickname));
	            intent.setClass(MainActivity.this,MainActivity.class);
	            MainActivity.this.startActivity(intent);
			} catch (JSONException e) {
				Log.d("MainActivity", "JSONException：" + e.getMessage());
			}
		}
		
		@Override
		public void onError(UiError e) {
			Toast.makeText(MainActivity.this, "获取用户信息错误:" + e.errorMessage, Toast.LENGTH_LONG).show();
		}
	};
	
	@JavascriptInterface
	public void qq_share_product(String img, String title, String goods_id) {
		
		// goods_id is appended unencoded to the product page address that QQ will link to.
		String url = "http://www.shop.example/mobile/index.php?m=default&c=goods&a=index&id=" + goods_id;
		Bundle bundle = new Bundle();
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例商城，懒人海淘神器，喵~");
		mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	
	@JavascriptInterface
	public void qq_login() {
		// Starts QQ login with scope "all"; the result reaches loginlistener through
		// onActivityResult and handleLoginData.
		mTencent.login(this, "all", loginlistener);
	}
	
	//--------------------------微信分享商品----------------------
	Handler handler = new Handler(){ 
        // The handler is created while the activity is constructed, so this runs on the main
        // thread; download threads post here so the WeChat request is built outside the worker
        // thread.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				// msg.obj is the finished DownImgThread itself, carrying its own copies of the
				// share fields and the decoded bitmap.
				DownImgThread thread = (DownImgThread) msg.obj;
				weixin_share_product_image(thread.send_flag,thread.goods_id,thread.title,thread.bitmap);
				break;
			default:
				break;
			}
        } 
	};
	
	private String send_flag;
	private String title;
	private String goods_id;
	@JavascriptInterface
	public void weixin_share_product(String send_flag,String img,String title,String goods_id) {
		// These fields must be set before the thread is constructed, because DownImgThread copies
		// them in its field initializers.
		this.send_flag = send_flag;
		this.goods_id = goods_id;
		this.title = title;
		DownImgThread thread = new DownImgThread(img); 
        thread.start(); 
	}
	
	/** 
     * 下载图片的线程 
     */ 
    class DownImgThread extends Thread { 
        private String url; 
        // 记下本次分享的商品，连续分享时不被下一次覆盖
        private String send_flag = MainActivity.this.send_flag, goods_id = MainActivity.this.goods_id, title = MainActivity.this.title;
        private Bitmap bitmap;
        public DownImgThread(String url) { 
            // Trims the address and removes every space, so " a b.jpg " becomes "ab.jpg"; a null
            // img throws here, on the caller's thread.
            this.url = url.trim().replace(" ", "");
        } 
        @Override 
        public void run() { 
            HttpURLConnection con = null; 
            try { 
                URL mImageUrl = new URL(url); 
                con = (HttpURLConnection) mImageUrl.openConnection(); 
                // Connecting and reading each time out after 10,000 ms with an IOException, which
                // ends the run without a share.
                con.setConnectTimeout(10 * 1000); 
                con.setReadTimeout(10 * 1000); 
                // Only a 200 response is decoded; any other code, or a stream BitmapFactory cannot
                // decode, leaves bitmap null.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { 
                    if (con.getInputStream() != null) { 
                        bitmap = BitmapFactory.decodeStream(con.getInputStream()); 
                    } 
                } 
            } catch (MalformedURLException e) { 
                // The return still runs the finally block, where the null bitmap stops any share
                // message.
                return; 
            } catch (IOException e) { 
                return; 
            } finally { 
                if (con != null) { 
                    con.disconnect(); 
                } 
                // 下载失败时不分享
                if (bitmap != null) {
                    // what = 1 is the only code the handler acts on.
                    Message mess = new Message(); 
                    mess.obj = this; 
                    mess.what = 1; 
                    handler.sendMessage(mess); 
                }
            } 
        } 
    } 
	
	/**
	 * Called from the handler on the main thread. It builds the same goods page link as
	 * qq_share_product and embeds the downloaded bitmap as thumbnail bytes.
	 */
	public void weixin_share_product_image(String send_flag,String goods_id,String title,Bitmap bitmap) {
		String url = "http://www.shop.example/mobile/index.php?m=default&c=goods&a=index&id=" + goods_id;
		
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(ApiUrl.WX_AppID);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = "示例商城，懒人海淘神器，喵~";
		msg.thumbData = Util.bmpToByteArray(bitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (send_flag.equals("0")) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		if (send_flag.equals("1")) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	
	
	//--------------------------微博登录-----------------------------------------------------
	private Oauth2AccessToken mAccessToken;// 存放获取的Token信息
	private UsersAPI mUsersAPI;// 获取用户信息
	private AuthInfo mAuthInfo;// 微博授权信息
	private SsoHandler mSsoHandler;
	private AuthListener mLoginListener = new AuthListener();

	/**
	 * Only logs: formats the token's expiry time as yyyy/MM/dd HH:mm:ss, shows the token itself as
	 * ***, and prefixes a still-valid note when hasExisted is true.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
		String format = "Token：%1$s \\n有效期：%2$s";
		String message = String.format(format, "***",
				date);
		if (hasExisted) {
			message = "Token 仍在有效期内，无需再次登录。" + "\n" + message;
		}
		Log.d("MainActivity", message);
	}

	class AuthListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// Reads the token from the SDK's result bundle. An invalid session falls to the else
			// branch, which adds the bundle's code to the toast when one is present.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				// The valid token is written through AccessTokenKeeper before the user lookup
				// starts.
				AccessTokenKeeper.writeAccessToken(MainActivity.this,
						mAccessToken);
				
				mUsersAPI = new UsersAPI(MainActivity.this, ApiUrl.WB_AppID, mAccessToken);
				// getUid must hold a decimal number for Long.parseLong; the profile reply arrives
				// in mListener.
				long uid = Long.parseLong(mAccessToken.getUid());
		        mUsersAPI.show(uid, mListener);
				
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "微博返回码: " + code;
				}
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(MainActivity.this, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MainActivity.this,
					"授权异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	@JavascriptInterface
	public void weibo_login() {
		// Each call passes a new AuthListener; the SSO result comes back through onActivityResult
		// into mSsoHandler.authorizeCallBack.
		mSsoHandler.authorizeClientSso(new AuthListener());
	}
	
	 private RequestListener mListener = new RequestListener() {
	        @Override
	        public void onComplete(String response) {
	            // An empty response is ignored. Otherwise idstr and name are read and sent to the
	            // shop's third-party login page, as on the QQ path, with a sina_ prefix on the id.
	            if (!TextUtils.isEmpty(response)) {
	            	Log.d("MainActivity", response);
	                try {
	            		JSONObject jsonObject = new JSONObject(response);
	            		String openid_s = jsonObject.getString("idstr");
	            		String nickname = jsonObject.getString("name");
	            		
	            		openid_s = "sina_" + openid_s;
	            		
	            		Intent intent=new Intent();
			            intent.putExtra("url","http://www.shop.example/mobile/index.php?m=default&c=ThirdUser&a=android_third_login&openid="+openid_s+"&nickname="+Uri.encode(nickname));
			            intent.setClass(MainActivity.this,MainActivity.class);
			            MainActivity.this.startActivity(intent);
	            	} catch (JSONException e) {
	            		Log.d("MainActivity", "JSONException：" + e.getMessage());
	            	}
	            }
	        }
	        @Override
	        public void onWeiboException(WeiboException e) {
	            Toast.makeText(MainActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
	        }
	    };
	

	
}
