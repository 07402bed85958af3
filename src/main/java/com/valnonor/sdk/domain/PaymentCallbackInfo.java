/*
 * Holds a successful payment's amount and message, as passed to OnPaymentListener.paymentSuccess.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo{
	public double money;
	public String msg;
}
