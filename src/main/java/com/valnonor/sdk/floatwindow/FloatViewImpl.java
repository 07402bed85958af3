/*
 * Keeps one floating label attached to the current activity's decor view, which opens
 * UserCencerActivity when tapped. getInstance must run first: it builds the view for the given
 * activity and tears down any instance bound to a different one. ShowFloat, hidFloat and
 * removeFloat then act on that single static instance. ShowFloat adds the view at the left,
 * vertically centred, only when it has no parent; hidFloat sets it GONE; removeFloat detaches it
 * and clears the instance.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.util.MResource;

/**
 * 悬浮窗: a button over the game's activity that opens the user centre.
 */
public class FloatViewImpl {
    public static OnLogoutListener logoutlistener;
    private static FloatViewImpl instance;
    /**
     * Kept so that getInstance can tell whether the caller's activity is the one the view was
     * built for.
     */
    private final Activity activity;
    private final TextView floatView;

    private FloatViewImpl(final Activity activity) {
        this.activity = activity;
        floatView = new TextView(activity);
        floatView.setText("我的");
        floatView.setTextColor(Color.WHITE);
        floatView.setGravity(Gravity.CENTER);
        floatView.setBackgroundResource(MResource.getIdByName(activity, "drawable", "valnonor_float"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserCencerActivity.class));
            }
        });
    }

    public static FloatViewImpl getInstance(Activity activity) {
        // Compared by identity, so a new activity, even of the same class, gets a fresh view after
        // removeFloat has detached the old one from its window.
        if (instance == null || instance.activity != activity) {
            removeFloat();
            instance = new FloatViewImpl(activity);
        }
        return instance;
    }

    public static void ShowFloat() {
        if (instance == null) {
            // With no prior getInstance call there is no view, so nothing is shown.
            return;
        }
        // Adding only when there is no parent avoids the IllegalStateException that addView throws
        // for a child that already has one, so repeated calls are harmless.
        if (instance.floatView.getParent() == null) {
            ((ViewGroup) instance.activity.getWindow().getDecorView()).addView(instance.floatView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.START | Gravity.CENTER_VERTICAL));
        }
        instance.floatView.setVisibility(View.VISIBLE);
    }

    public static void hidFloat() {
        if (instance != null) {
            // GONE keeps the view attached, so ShowFloat can make it visible again without adding
            // it a second time.
            instance.floatView.setVisibility(View.GONE);
        }
    }

    public static void removeFloat() {
        if (instance != null && instance.floatView.getParent() != null) {
            ((ViewGroup) instance.floatView.getParent()).removeView(instance.floatView);
        }
        // Cleared even when the view had no parent, so the next getInstance call builds a new one.
        instance = null;
    }
}
