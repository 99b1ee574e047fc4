package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (API version 3), which is not here. It answers
 * as the store does for a user who has paid for nothing: billing is supported, nothing is owned
 * and a buy request is refused. Only the calls IabHelper makes are here.
 */
public interface IInAppBillingService {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	class Stub {

		/** Left null, so every buy is refused; only a test's own call sets a buy intent here. */
		public static PendingIntent buyIntent;

		/** Whatever the binder, this answers as the unpaid store. */
		public static IInAppBillingService asInterface(IBinder binder) {
			// The binder is ignored and fixed answers come back, unlike the generated stub, which
			// forwards each call to the store.
			return new IInAppBillingService() {
				@Override
				public int isBillingSupported(int apiVersion, String packageName, String type) {
					return 0;
				}

				@Override
				public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
						String developerPayload) {
					Bundle bundle = new Bundle();
					bundle.putInt("RESPONSE_CODE", buyIntent == null ? 1 : 0);
					bundle.putParcelable("BUY_INTENT", buyIntent);
					return bundle;
				}

				@Override
				public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
					Bundle bundle = new Bundle();
					bundle.putInt("RESPONSE_CODE", 0);
					bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
					bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
					return bundle;
				}
			};
		}
	}
}
