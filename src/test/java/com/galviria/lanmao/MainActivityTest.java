/*
 * Robolectric tests that drive MainActivity the way its web page would. They call the share and
 * login methods, then feed the other app's result back through answer(). Lookups the app runs on
 * background threads, such as the Weibo user, the QQ user info and the product image, go to a JDK
 * HttpServer whose base URL is put in the system properties weibo.api and qq.api. await() then
 * pumps the main looper until the posted callbacks have run. The checks look at started Intents,
 * toasts, the WebView shadow and saved preferences.
 */
package com.galviria.lanmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;
import com.tencent.connect.common.Constants;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** What the app does, from MainActivity started as the launcher does; the other apps' answers are given back, servers run on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Shop entry URL; the online home page is its directory, and a share of the whole shop sends
	 * this URL unchanged.
	 */
	static final String SHOP = "http://www.shop.example/mobile/index.php";
	/**
	 * Product page the app builds for goods id 42 in product shares; as a shop link it also stays
	 * inside the WebView.
	 */
	static final String GOODS = SHOP + "?m=default&c=goods&a=index&id=42";
	/**
	 * Prefix of the page opened after a third-party sign-in; the app appends the provider plus id
	 * and a URL-encoded nickname, for example qq_AB12&nickname=%E6%87%92%20%E7%8C%AB.
	 */
	static final String THIRD_LOGIN = SHOP + "?m=default&c=ThirdUser&a=android_third_login&openid=";
	/**
	 * JUnit builds a new instance for each test, so every test starts from a fresh, fully set-up
	 * activity started with an empty Intent; the controller is kept so that a test can pause the
	 * activity.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
	MainActivity activity = controller.get();
	/**
	 * Records the activities MainActivity starts and lets answer() deliver their results.
	 */
	ShadowActivity shadow = shadowOf(activity);
	HttpServer server;
	/**
	 * Query string of the last request the server received; it is written on the server's thread.
	 */
	String query;

	/**
	 * When the activity starts online, the WebView is the first child of the content root.
	 */
	static WebView webView(MainActivity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	String serve(int status, byte[] body) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getQuery();
			// An empty body passes 0 here, which HttpServer treats as a chunked response; closing
			// the exchange still ends that response.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Runs the main looper until done, for at most 10 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms make the 10 s limit; on timeout the loop simply returns, so the
		// assertion that follows is what fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Callbacks posted from background threads run only when the paused main looper is
			// idled, so each round drains it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Gives back the answer of the app that the last request for a result went to. */
	void answer(int resultCode, Intent data) {
		// Takes the pending start-for-result, which is the SDK stub's sign-in or share Intent.
		Intent request = shadow.getNextStartedActivityForResult().intent;
		// The same Intent was also recorded as a plain start; popping it here means later checks
		// only see activities started afterwards.
		shadow.getNextStartedActivity();
		// Delivers the result to MainActivity.onActivityResult with the request code the Intent
		// was started with.
		shadow.receiveResult(request, resultCode, data);
	}

	@After
	public void stop() {
		// Stops the server at once so that its thread does not outlive the test.
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Online start: the activity loads the shop home, sets the user agent and JavaScript, exposes
	 * itself to the page as myObj, and registers a receiver for forwarded push messages.
	 */
	@Test
	public void startsOnlineWithShopPageOrShopUrlExtra() {
		WebView webView = webView(activity);
		assertEquals("http://www.shop.example/mobile/", shadowOf(webView).getLastLoadedUrl());
		assertEquals("androidapp", webView.getSettings().getUserAgentString());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertSame(activity, shadowOf(webView).getJavascriptInterface("myObj"));
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)));

		// A url extra inside the shop is loaded as given, while one on another host falls back to
		// the home page.
		MainActivity other = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", GOODS)).setup().get();
		assertEquals(GOODS, shadowOf(webView(other)).getLastLoadedUrl());
		other = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "http://other.example/")).setup().get();
		assertEquals("http://www.shop.example/mobile/", shadowOf(webView(other)).getLastLoadedUrl());
	}

	@Test
	public void startsOfflineWithLayoutAndToast() {
		// Removing the active network affects the activity built next, which then shows a
		// FrameLayout and the network toast in place of the WebView.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		assertTrue(shadowOf(offline).getContentView() instanceof FrameLayout);
		assertEquals("您的网络不太顺畅哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void telAndOtherSiteLinksGoOutShopLinksStay() {
		WebView webView = webView(activity);
		// tel: links and links to other hosts are handed off: shouldOverrideUrlLoading returns
		// true and an ACTION_VIEW Intent is started with the same URL.
		for (String url : new String[] {"tel:4001234567", "https://other.example/"}) {
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
			Intent view = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}

		// A shop link is loaded in the same WebView and starts no activity.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, GOODS);
		assertEquals(GOODS, shadowOf(webView).getLastLoadedUrl());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void backGoesBackInHistoryThenToastsAtRoot() {
		ShadowWebView web = shadowOf(webView(activity));
		// With two history entries, the first back press calls goBack; one entry is left and
		// canGoBack turns false, so the second press only toasts and the goBack count stays at 1.
		web.pushEntryToHistory(SHOP);
		web.pushEntryToHistory(GOODS);
		for (int press = 1; press <= 2; press++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(1, web.getGoBackInvocations());
			assertEquals(press == 1 ? null : "再按一次返回", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Pops the next started Intent, which is the WeChat stub's request, and checks its link, title
	 * and scene (0 is chat, 1 is timeline).
	 */
	void assertSharedToWeixin(String url, String title, int scene) {
		Intent sent = shadow.getNextStartedActivity();
		assertEquals(url, sent.getStringExtra("webpageUrl"));
		assertEquals(title, sent.getStringExtra("title"));
		assertEquals(scene, sent.getIntExtra("scene", -1));
	}

	@Test
	public void sharesShopToWeixinChatOrTimelineWithLogo() {
		activity.weixin_share("0");
		// peek rather than get, so that assertSharedToWeixin can still pop the same Intent.
		byte[] thumb = shadow.peekNextStartedActivity().getByteArrayExtra("thumbData");
		assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		assertSharedToWeixin(SHOP, "示例商城", 0);
		activity.weixin_share("1");
		assertSharedToWeixin(SHOP, "示例商城", 1);
	}

	@Test
	public void sharesProductToWeixinWithDownloadedImageButNotWhenItFails() throws Exception {
		// Serves the app's logo PNG from the local server as the product image.
		String image = serve(200, Files.readAllBytes(Paths.get("src/main/res/mipmap/logo.png"))) + "goods.png ";
		activity.weixin_share_product("1", image, "猫粮", "42");
		// The image is downloaded on a background thread, so the test waits until the share Intent
		// has been started.
		await(() -> shadow.peekNextStartedActivity() != null);
		byte[] thumb = shadow.peekNextStartedActivity().getByteArrayExtra("thumbData");
		assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		assertSharedToWeixin(GOODS, "猫粮", 1);

		// This address is expected to refuse connections. Once every DownImgThread has ended, one
		// more idle shows that a failed download sends no share.
		activity.weixin_share_product("0", "http://127.0.0.1:1/goods.png", "猫粮", "42");
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MainActivity.DownImgThread));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void sharesToQQAndToastsCancelOrError() {
		// The QQ share is started for a result with REQUEST_QQ_SHARE and carries the goods page
		// built from id 42.
		activity.qq_share_product("http://www.shop.example/g.png", "猫粮", "42");
		Intent request = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(Constants.REQUEST_QQ_SHARE, shadow.peekNextStartedActivityForResult().requestCode);
		assertEquals(GOODS, request.getStringExtra("targetUrl"));
		assertEquals("猫粮", request.getStringExtra("title"));
		assertEquals("http://www.shop.example/g.png", request.getStringExtra("imageUrl"));
		// A cancelled result reaches the stub as null data and ends in onCancel, which the app
		// toasts; an OK result carrying error_msg ends in onError, and its message is toasted
		// after a prefix.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

		activity.qq_share();
		answer(Activity.RESULT_OK, new Intent().putExtra("error_msg", "网络错误"));
		assertEquals("错误:网络错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsInWithQQAndOpensThirdLoginPage() throws Exception {
		// The QQ user-info stub takes its base URL from qq.api, so the lookup returns ret 0 and a
		// nickname that contains a space.
		System.setProperty("qq.api", serve(200, "{\"ret\":0,\"nickname\":\"懒 猫\"}".getBytes("UTF-8")));
		activity.qq_login();
		// The query check below shows that the openid and token from this answer were set on the
		// token used for the user-info request.
		answer(Activity.RESULT_OK, new Intent().putExtra("openid", "AB12").putExtra("access_token", "T0K").putExtra("expires_in", "7776000"));
		await(() -> shadow.peekNextStartedActivity() != null);
		// The nickname is URL-encoded with %20 for the space (not +), and QQ ids get the prefix
		// qq_.
		assertEquals(THIRD_LOGIN + "qq_AB12&nickname=%E6%87%92%20%E7%8C%AB", shadow.getNextStartedActivity().getStringExtra("url"));
		assertTrue(query, query.contains("access_token=T0K") && query.contains("openid=AB12"));
	}

	@Test
	public void toastsQQLoginCancelAndError() {
		activity.qq_login();
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		activity.qq_login();
		answer(Activity.RESULT_OK, new Intent().putExtra("error_code", -6).putExtra("error_msg", "签名错误"));
		assertEquals("登录错误:签名错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Signs in through the Weibo stub: checks the app key and that scope is a comma list of
	 * lowercase names, then answers with uid 5566, token W1 and 3600 s. Success starts the
	 * third-login page and failure toasts, so the wait ends on whichever comes first.
	 */
	void logInWithWeibo(int status, String body) throws Exception {
		System.setProperty("weibo.api", serve(status, body.getBytes("UTF-8")));
		activity.weibo_login();
		assertEquals(ApiUrl.WB_AppID, shadow.peekNextStartedActivityForResult().intent.getStringExtra("appKey"));
		assertTrue(shadow.peekNextStartedActivityForResult().intent.getStringExtra("scope").matches("[a-z_]+(,[a-z_]+)*"));
		answer(Activity.RESULT_OK, new Intent().putExtra("uid", "5566").putExtra("access_token", "W1").putExtra("expires_in", "3600"));
		await(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void logsInWithWeiboKeepsTokenAndOpensThirdLoginPage() throws Exception {
		// Success asks users/show for uid 5566 with token W1, opens the third-login page with the
		// sina_ prefix, and keeps the token in com_weibo_sdk_android.
		logInWithWeibo(200, "{\"idstr\":\"5566\",\"name\":\"懒猫\"}");
		assertEquals(THIRD_LOGIN + "sina_5566&nickname=%E6%87%92%E7%8C%AB", shadow.getNextStartedActivity().getStringExtra("url"));
		assertTrue(query, query.contains("uid=5566") && query.contains("access_token=W1"));
		assertEquals("W1", activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("access_token", null));
	}

	@Test
	public void toastsFailedWeiboUserRequest() throws Exception {
		// The 500 from the user request reaches the toast as the WeiboException message "HTTP
		// 500".
		logInWithWeibo(500, "");
		assertEquals("异常：HTTP 500", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastsWeiboAnswerWithoutTokenOrCancel() {
		activity.weibo_login();
		// An OK answer with no access_token parses to a token whose isSessionValid is false, so
		// the app reports failure and shows the code extra.
		answer(Activity.RESULT_OK, new Intent().putExtra("code", "21330"));
		assertEquals("授权失败微博返回码: 21330", ShadowToast.getTextOfLatestToast());
		activity.weibo_login();
		// A cancelled result carries no data, so the SSO stub calls onCancel.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsPushMessageOnlyWhileInFront() {
		// In round one the resumed activity toasts the message and extras. After pause, the
		// round-two broadcast is dropped, so the toast count stays at 1.
		for (int round = 1; round <= 2; round++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
					.putExtra(JPushInterface.EXTRA_MESSAGE, "新品到货").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}"));
			// The broadcast is delivered on the main looper, so the test idles it before checking.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("message : 新品到货\nextras : {\"id\":7}\n", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			controller.pause();
		}
	}
}
