/*
 * Reports a top-up outcome with its amount; extends Serializable so implementations can be
 * serialized.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;

/**
 * 充值接口
 */
public interface OnChargerListener extends Serializable {
    void chargerSuccess(double money );

    void chargerFail(String msg, double money);
}
