package com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase JSON that the store signs.
 */
public class Purchase {

	private final String sku;

	public Purchase(String json) throws JSONException {
		// Only productId is read. JSON that lacks it or cannot be parsed throws.
		this.sku = new JSONObject(json).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
