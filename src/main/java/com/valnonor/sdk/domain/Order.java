/*
 * Holds one order's id, creation time, pay type and amount, all kept as strings.
 */
package com.valnonor.sdk.domain;

public class Order{
    public String orderid;
    public String create_time;
    public String paytype;
    public String amount;
}
