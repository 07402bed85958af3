/*
 * Builds the quick-register screen. The username is shown in a TextView filled through
 * setUsername, the player types a password, and submit registers that pair in the background. On
 * success the same pair goes to the given LoginLinener's SumbitLogin, so the login uses exactly
 * what was registered. On failure the server's msg is toasted.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

/**
 * 一键注册: registers the username the server proposes with the player's password, then logs in.
 */
public class LoginQuickRegister {
    private Activity activity;
    private View ContainerView;
    private TextView tv_username;
    private EditText et_password;

    public LoginQuickRegister(final Activity activity, final LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_quick_register"), null);
        tv_username = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_username"));
        et_password = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read once, at tap time, and captured as finals. Edits made
                // during the request therefore change neither what is registered nor what is then
                // logged in.
                final String username = tv_username.getText().toString();
                final String password = et_password.getText().toString();
                // An empty username means setUsername has not filled the field yet, so submit is
                // refused rather than registering a blank name.
                if (username.equals("")) {
                    Toast.makeText(activity, "正在获取用户名, 请稍候", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passwords shorter than 6 characters are refused, e.g. "12345" fails and "123456"
                // passes. Neither value is trimmed, so spaces count.
                if (password.length() < 6) {
                    Toast.makeText(activity, "请输入不少于6位的密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(activity).register(username, password);
                    }

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        if (result.code == 1) {
                            loginLinener.SumbitLogin(username, password);
                        } else {
                            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * May be called after construction; submit stays blocked until this puts a non-empty name in
     * the field.
     */
    public void setUsername(String username) {
        tv_username.setText(username);
    }

    public View getView() {
        return ContainerView;
    }
}
