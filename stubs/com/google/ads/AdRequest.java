// Stand-in for the ad service's request: it is sent nowhere, so a test device changes nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";

	/**
	 * Empty here, unlike the real AdRequest, which records the device to receive test ads.
	 */
	public void addTestDevice(String device) {
	}
}
