/*
 * Holds a failed payment's code, message and amount, as passed to OnPaymentListener.paymentError.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {

    public int code;
    public String msg;
    public double money;
}
