package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: told when a shown ad is closed.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
