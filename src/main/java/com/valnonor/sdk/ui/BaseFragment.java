/*
 * Fields shared by the pay fragments: host context, root view, three price text views, the listed
 * price, the amount paid and cid.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * 支付方式的公共字段
 */
public class BaseFragment extends Fragment {
    protected Context ctx;
    protected View contentView;
    protected TextView tv_price_count;
    protected TextView tv_pay;
    protected TextView tv_count_number;
    protected double cost_price;
    protected double paymoney;
    protected String cid;
}
