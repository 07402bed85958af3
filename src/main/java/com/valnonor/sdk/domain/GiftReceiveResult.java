/*
 * Carries a single status string a, with a getter and no setter; it is null when unset.
 */
package com.valnonor.sdk.domain;

/**
 * 领取礼包返回
 */
public class GiftReceiveResult {
    private String a;

    public String getA() {
        return a;
    }
}
