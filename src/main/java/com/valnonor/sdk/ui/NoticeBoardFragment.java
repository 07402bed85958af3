/*
 * Dialog fragment that renders the "content" argument as HTML and reports a tap on its close view
 * to the listener set through setClicklistener. The fragment does not dismiss itself on close;
 * that is left to doCancel.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 登录后的公告 (argument "content"); closing it calls doCancel.
 */
public class NoticeBoardFragment extends DialogFragment {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do nothing, so only the close view reacts.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "notice_board"), container, false);
        TextView content = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "notice_content"));
        // The arguments must hold a "content" string before the view is created.
        content.setText(Html.fromHtml(getArguments().getString("content")));
        view.findViewById(MResource.getIdByName(getActivity(), "id", "notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
        return view;
    }
}
