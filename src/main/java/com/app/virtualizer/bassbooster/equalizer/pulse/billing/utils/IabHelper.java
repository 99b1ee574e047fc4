/*
 * Wraps the in-app billing service binder in a callback API. startSetup binds the service and
 * fills mService when it connects; queryInventoryAsync and launchPurchaseFlow need that connection
 * and stop or report failure without it. launchPurchaseFlow stores a request code and listener,
 * which handleActivityResult consumes once, checking the returned purchase JSON and signature
 * through verify before passing on a Purchase. dispose unbinds and clears the connection and the
 * pending listener, so later queries do nothing and purchases report billing unavailable.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3): setup, the owned purchases and the
 * purchase flow. Every purchase is checked against the app's public key before it is reported.
 */
public class IabHelper {

	/**
	 * Codes from zero up are the store's responses. The helper's own failures use negative codes
	 * from -1001 down, so IabResult can carry either kind.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	/**
	 * Holds the application context rather than the caller's, so a helper kept past an activity
	 * holds no reference to that activity.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	private boolean mDebugLog = false;
	/**
	 * Set when the service connects and cleared on disconnect and by dispose. Queries and
	 * purchases check it for null before using billing.
	 */
	private IInAppBillingService mService;
	/**
	 * Kept so dispose can unbind; null when binding failed or after dispose.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Together with mPurchaseListener, this is the one pending purchase. launchPurchaseFlow sets
	 * both just before starting the buy intent, and handleActivityResult or dispose clear the
	 * listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and reports whether it supports in-app billing.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A new connection is made on each startSetup call. The setup listener is called from
		// onServiceConnected, after startSetup has returned.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks about in-app items at API version 3. A 0 means supported; any other
					// code becomes the setup result as it is.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				finish(listener, new IabResult(response, "billing setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage makes the intent explicit, which bindService requires on Android 5.0 and
		// later.
		intent.setPackage("com.android.vending");
		// If binding is refused, the listener is called at once, inside startSetup, with response
		// 3.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			finish(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing service unavailable"));
		}
	}

	private void finish(OnIabSetupFinishedListener listener, IabResult result) {
		logDebug(result.toString());
		listener.onIabSetupFinished(result);
	}

	/**
	 * Once this call has returned, reads the owned in-app purchases on the main thread and hands
	 * the verified ones to the listener.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
		// Posting defers the work to the main thread, so the listener never runs inside this call.
		// The blocking service calls then run on that thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// When the helper was disposed in between, the listener is not called at all.
				if (mService == null) {
					return; // disposed before the query ran
				}
				// The result stays OK with an empty inventory when nothing is owned.
				Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "inventory");
				try {
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt(RESPONSE_CODE);
					ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					if (response != BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "inventory");
					} else {
						// The two lists are parallel: signature i belongs to purchase data i. A
						// purchase that fails verify is left out without changing the result, so
						// the inventory holds only verified purchases.
						for (int i = 0; i < data.size(); i++) {
							if (verify(data.get(i), signatures.get(i))) {
								// Unreadable JSON throws out of the loop, giving -1002, while the
								// inventory keeps the purchases added before it.
								inv.addPurchase(new Purchase(data.get(i)));
							}
						}
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "inventory");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "inventory");
				}
				logDebug(result.toString());
				// The inventory is passed even on failure, either empty or partly filled.
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Asks the service for a buy intent and starts it; the answer comes to handleActivityResult
	 * under the same request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing not set up"), null);
			return;
		}
		try {
			// extraData reaches the service as the developer payload.
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				// Stored before the intent starts, so the result that comes back can be matched to
				// this listener.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			// A refused buy intent is reported with the service's own code; for example, a 1 gives
			// a result with response 1 and isFailure true.
			result = new IabResult(response, "buy intent refused");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "buy intent");
		} catch (IntentSender.SendIntentException e) {
			// A start that fails brings no activity result, so the stored listener is dropped. A
			// RemoteException comes from getBuyIntent before anything was stored.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "buy intent");
		}
		logDebug(result.toString());
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Reports the purchase flow's result to its listener; false when the request code is not the
	 * pending purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only one result is taken per launch: a second call with the same code finds the listener
		// cleared and returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// The listener is cleared before it is called, so a new purchase started from inside the
		// callback is not wiped out.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Missing data gives -1002, and data without RESPONSE_CODE counts as 0. For example,
		// RESULT_OK with null data ends as purchase failed with -1002.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// A cancel is checked first, so it reports response 1 whatever the data holds.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "purchase cancelled");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "purchase failed");
		} else {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			// A missing data or signature extra makes verify throw inside its try and return
			// false, which gives -1003.
			if (!verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "purchase signature does not verify");
			} else {
				try {
					// Purchase reads productId; JSON without it throws and gives -1002.
					purchase = new Purchase(json);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "purchase");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "purchase data");
				}
			}
		}
		logDebug(result.toString());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Whether the signature is the store's SHA1withRSA signature of the data under the app's
	 * public key; a key, data or signature that can't be read verifies nothing.
	 */
	private boolean verify(String data, String signature) {
		try {
			// The public key is decoded and parsed again on every call.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature covers the UTF-8 bytes of the JSON text exactly as received, so the
			// text must not be reformatted before this check.
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any exception, from a bad key to bad Base64 or a null argument, becomes a plain
			// false.
			logDebug("verification failed: " + e);
			return false;
		}
	}

	public void dispose() {
		// A second dispose finds mServiceConn null and skips the unbind.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		// With mService null, a query already posted returns without calling its listener, and a
		// later purchase reports response 3.
		mService = null;
		mPurchaseListener = null;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
