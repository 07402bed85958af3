/*
 * A callback with one method, which receives the DeductionInfo that was chosen.
 */
package com.valnonor.sdk.domain;

/**
 * 选择优惠券
 */
public interface SetOnSelectDeduction {
    void getDeduction(DeductionInfo info);
}
