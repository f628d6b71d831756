/*
 * Offline runs clear the shadow ConnectivityManager's active network before the activity is built.
 * The first child of the content root shows which path ran: a WebView means an online start and
 * its last URL is printed; anything else is the offline layout, and the latest toast is printed
 * instead.
 */
package com.galviria.lanmao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android would and prints what its screen holds: mvn -q test -Dtest=Launch [-Durl=...] [-Doffline=true] */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		Context app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("offline")) {
			// This has to happen before setup(), so that the activity finds no network while it
			// starts.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// The launcher Intent comes from the manifest, so the run goes through the real entry
		// point instead of an empty Intent.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (System.getProperty("url") != null) {
			intent.putExtra("url", System.getProperty("url"));
		}
		// setup() takes the activity through create, start, resume and visible, so any page load
		// has already begun when get() returns.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Object screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (screen instanceof WebView) {
			System.out.println("WebView loaded: " + shadowOf((WebView) screen).getLastLoadedUrl());
		} else {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
