package com.valnonor.stub;

/**
 * Test code alone pays an order: it plays the payment provider that tells the platform the order on
 * this pay page was paid.
 */
public class Cashier {
    public static void pay(PlatformServer server, String payPage) throws Exception {
        PayEndpoints.Order order = server.orders.get(payPage.substring(payPage.indexOf("orderid=") + "orderid=".length()));
        PayEndpoints.paid(server.accounts.get(order.username), order, server.seed.getJSONObject("game").getInt("ttbrate"));
    }
}
