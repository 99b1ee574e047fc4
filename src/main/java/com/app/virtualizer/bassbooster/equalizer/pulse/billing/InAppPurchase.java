package com.app.virtualizer.bassbooster.equalizer.pulse.billing;

import android.app.Activity;
import android.content.Intent;

import com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils.IabHelper;
import com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils.IabResult;
import com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils.Inventory;
import com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils.Purchase;

public class InAppPurchase {

	private static final String TAG = "com.app.virtualizer.bassbooster.equalizer.pulse";
	private InAppListener listener;
	private Activity activity;

	private static final String payload = "ADFREE";

	// SKU for removing ads
	private static final String SKU_REMOVE_ADS = "com.app.virtualizer.bassbooster.equalizer.pulse" + ".remove.ads";

	/**
	 * Not used here; buyNow passes its own request code, 10001.
	 */
	private static final int RC_REQUEST = 10111;

	// The helper object
	private IabHelper mHelper;

	/**
	 * Placeholder text; IabHelper uses this key to verify purchase signatures.
	 */
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


	/**
	 * Sets up the billing helper and queries the inventory.
	 * 
	 * @param activity activity used to launch the purchase flow
	 */
	public InAppPurchase(Activity activity) {
		this.activity = activity;
		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		// debug logging off
		mHelper.enableDebugLogging(false);
		// Start setup; the inventory is queried once it succeeds.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// The null check covers onDestroy running before setup finishes.
				if (result.isSuccess() && mHelper != null) {
					mHelper.queryInventoryAsync(true, mGotInventoryListener);
				}	
			}
		});
	}
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null ) return;

			// A failed or cancelled purchase is ignored silently, with no callback to the
			// listener.
			if (result.isFailure()) {
				return;
			}  else {
				if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
					// bought the ad removal
					
					if(listener!=null) {
						listener.onPaid();
					}
				}
			}
		}
	};
	
	// Listener that's called when we finish querying the items and user inventory
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null ) return;

			// A failed query leaves ad state unchanged rather than revoking a purchase.
			if (result.isFailure()) {
				return;
			}  else {
				// does the user own the ad removal?
				if (inv.getPurchase(SKU_REMOVE_ADS) != null) {
					// user has remove ads.
					if(listener!=null) {
						// This may fire before setInAppListener is called; the purchase is then
						// not reported.
						listener.onPaid();
					}
				}
			}
		}
	};
	
	public InAppPurchase setInAppListener(InAppListener listener) {
		this.listener = listener;
		return this;
	}
	/**
	 * Returns true when the result still needs handling by the caller, which is also the case
	 * after disposal.
	 */
	public boolean checkIabHelperHandleActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper; true only when the helper left it unhandled
		if (mHelper == null || mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/*
	 * You need to call this method on your app's onDestroy() method.
	 */
	public void onDestroy() {
		if (mHelper != null) mHelper.dispose();
		// Setting the helper to null is what the callbacks check to stop after disposal.
		mHelper = null;
	}
	
	/*
	 * The method call to buy in app purchase product
	 */	
	public void buyNow() {
		
		if(mHelper!=null) {
			// The payload is a fixed string, and the result is checked only by SKU.
			mHelper.launchPurchaseFlow(activity, SKU_REMOVE_ADS, 10001, mPurchaseFinishedListener, payload);
		}
		
	}
	
	public static interface InAppListener {		
		public void onPaid();		
	}
}
