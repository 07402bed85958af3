package com.valnonor.sdk.ui;

/**
 * 威富通网页支付: shows the pay page (extra url).
 */
public class WFTWebPayActivity extends WebActivity {
}
