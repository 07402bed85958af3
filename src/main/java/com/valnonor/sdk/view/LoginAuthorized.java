/*
 * Offers login through a separate companion app. One tapped view either launches that app's
 * quick-login screen for a result or, when the app is absent, opens its download page in a
 * browser. The game id and agent id come from static fields of ValnonorSDKAppService, so they must
 * be set before boxLogin runs.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

public class LoginAuthorized {
    private Activity activity;
    private View ContainerView;
    private TextView jump_box;

    public LoginAuthorized(Activity activity) {
        this.activity = activity;
        // Inflated with no parent; callers attach it through getView.
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_authorized"), null);
        jump_box = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "jump_box"));
        jump_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxLogin();
            }
        });
    }

    public View getView() {
        return ContainerView;
    }

    public void boxLogin() {
        // 判断是否安装
        if (Util.isAppInstalled(activity, "com.mily.gamebox")) {
            try {
                Intent intent = new Intent();
                // The game id is passed as the "gid" extra of an explicit intent aimed at a fixed
                // package and activity class.
                intent.putExtra("gid", ValnonorSDKAppService.gameid);
                intent.setClassName("com.mily.gamebox", "com.mily.gamebox.ui.QuickLoginActivity");
                // The outcome returns to the host activity's onActivityResult under request code
                // 9629; this class does not handle it.
                activity.startActivityForResult(intent, 9629);
            } catch (ActivityNotFoundException e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(activity, "请下载最新版本的盒子使用此功能", Toast.LENGTH_SHORT).show();
            }
        } else {// 未安装时打开盒子的下载页面
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The agent id is appended as the value of the "ag" query parameter.
            Uri content_url = Uri.parse("http://box.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid);
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }
}
