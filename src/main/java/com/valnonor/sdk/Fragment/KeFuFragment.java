/*
 * Shows the service phone and QQ held in ValnonorSDKAppService's static fields in two text views
 * of the inflated layout. The values are read once, when the view is created, so later changes
 * show only on the next creation.
 */
package com.valnonor.sdk.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

/**
 * 客服: the service phone and QQ the platform gave at init (GetDataImpl.getTelAndQQ).
 */
public class KeFuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        View containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_kefu"), container, false);
        ((TextView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "service_tel"))).setText(ValnonorSDKAppService.service_tel);
        ((TextView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "service_qq"))).setText(ValnonorSDKAppService.service_qq);
        return containerView;
    }
}
