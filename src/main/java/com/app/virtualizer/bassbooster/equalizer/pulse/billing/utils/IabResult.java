package com.app.virtualizer.bassbooster.equalizer.pulse.billing.utils;

/**
 * The outcome of a billing operation: the store's response code (or one of IabHelper's own,
 * which are negative) and a message.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	/**
	 * Only 0 is success. A user cancel (1) and every negative helper code count as failure.
	 */
	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
