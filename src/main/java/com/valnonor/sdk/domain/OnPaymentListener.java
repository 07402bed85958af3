/*
 * Receives a payment outcome: PaymentCallbackInfo on success, PaymentErrorMsg on failure.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {
	void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

	void paymentError(PaymentErrorMsg paymentErrorMsg);

}
