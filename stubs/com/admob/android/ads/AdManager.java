// Stand-in for the old AdMob SDK's AdManager: only the member that Calculator calls. It shows no
// ads and sends nothing anywhere.
package com.admob.android.ads;

public class AdManager {

	/**
	 * Ignores the device list; the SDK's version marks those devices to receive test ads.
	 */
	public static void setTestDevices(String[] devices) {
	}

}
