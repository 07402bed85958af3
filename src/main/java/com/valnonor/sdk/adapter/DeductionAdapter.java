/*
 * Shows a list of DeductionInfo coupons, one inflated row per item. Each row gets four text fields
 * and is dimmed to half opacity when its av is not "1". The layout and view ids are looked up by
 * name through MResource on every bind, so the host package must contain a layout and ids with
 * those exact names.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * 优惠券列表; a coupon that cannot be used for this order (av != "1") is greyed out.
 */
public class DeductionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list reach the rows once the
     * adapter is told the data changed.
     */
    private final List<DeductionInfo> datas;

    public DeductionAdapter(Context context, List<DeductionInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated, with attachToRoot
        // false so that the list view attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "deduction_item"), parent, false);
        }
        DeductionInfo info = datas.get(position);
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "coupon_money"))).setText("¥" + info.getCoupon_money());
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "coupon_name"))).setText(info.getCoupon_name());
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "coupon_condition"))).setText("满" + info.getPay_money() + "元可用");
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "coupon_time"))).setText("有效期至:" + info.getEnd_time());
        // Alpha is set on every bind, not only when dimming, because a recycled row may still
        // carry 0.5 from an earlier unusable coupon; a null av also dims.
        convertView.setAlpha("1".equals(info.getAv()) ? 1f : 0.5f);
        return convertView;
    }
}
