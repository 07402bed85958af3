package com.valnonor.sdk.ui;

/**
 * 汇付宝网页支付: shows the pay page (extra url).
 */
public class HuifubaoWebPayActivity extends WebActivity {
}
