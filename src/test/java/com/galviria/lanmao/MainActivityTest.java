package com.galviria.lanmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppCase {
	@Test
	public void startsOnlineWithShopPageOrUrlExtra() {
		MainActivity activity = start(new Intent());
		ShadowWebView web = shadowOf(webView(activity));
		assertEquals("http://www.shop.example/mobile/", web.getLastLoadedUrl());
		assertEquals("androidapp", webView(activity).getSettings().getUserAgentString());
		assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
		assertSame(activity, web.getJavascriptInterface("myObj"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)));

		activity = start(new Intent().putExtra("url", "http://www.shop.example/mobile/index.php?c=user"));
		assertEquals("http://www.shop.example/mobile/index.php?c=user", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void startsOfflineWithLayoutAndToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = start(new Intent());
		assertTrue(shadowOf(activity).getContentView() instanceof FrameLayout);
		assertEquals("您的网络不太顺畅哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void telLinksDialAndOtherLinksStay() {
		MainActivity activity = start(new Intent());
		WebView webView = webView(activity);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4001234567"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.shop.example/mobile/cart");
		assertEquals("http://www.shop.example/mobile/cart", shadowOf(webView).getLastLoadedUrl());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backGoesBackInHistoryThenToastsAtRoot() {
		MainActivity activity = start(new Intent());
		ShadowWebView web = shadowOf(webView(activity));
		web.pushEntryToHistory("http://www.shop.example/mobile/");
		web.pushEntryToHistory("http://www.shop.example/mobile/cart");
		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast());
	}

	private void pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
