// Stand-in for the old Google Analytics SDK's tracker: only the members that Calculator calls. It
// records nothing and sends nothing anywhere.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores both arguments, unlike the SDK's tracker, which starts tracking for that account
	 * here.
	 */
	public void start(String accountId, Context context) {
	}

}
