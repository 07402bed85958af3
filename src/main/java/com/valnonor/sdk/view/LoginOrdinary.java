/*
 * Builds the username and password login form. The submit view checks both fields and hands them
 * to the caller's listener, while another view opens the change-password dialog. At construction
 * it also loads the most recently saved account from the local database on a background thread
 * and, if both values are present, prefills the fields on the UI thread.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.ChangePasswordDialog;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

public class LoginOrdinary {
    private Activity activity;
    private boolean is_pwdshow = false;
    private View ContainerView;
    private TextView iv_pwdishow;
    private TextView sumbit;
    private EditText et_password;
    private EditText et_username;

    public LoginOrdinary(Activity activity, final LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_ordinary"), null);
        iv_pwdishow = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        iv_pwdishow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the change-password dialog; the password field's visibility is not changed
                // here.
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(activity);
                changePasswordDialog.show();
                // let the dialog take focus and show the soft keyboard
                changePasswordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Neither the back key nor a tap outside dismisses it, so it must close itself.
                changePasswordDialog.setCancelable(false);
                changePasswordDialog.setCanceledOnTouchOutside(false);
            }
        });
        et_password = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        et_username = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        sumbit = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is checked before the username, so with both empty only the
                // password prompt appears; a value of spaces passes both checks.
                if (et_password.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_username.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener gets the raw, untrimmed text and is left to carry out the login
                // itself.
                loginLinener.SumbitLogin(et_username.getText().toString(), et_password.getText().toString());
            }
        });
        // Runs only after et_username and et_password are assigned, because onPostExecute writes
        // into them.
        getSqliteUser();
    }

    private void getSqliteUser(){
        new AsyncTask<Void, Void, ValnonorUserInfo>() {
            @Override
            protected ValnonorUserInfo doInBackground(Void... params) {
                ValnonorUserInfo data = null;
                try {
                    // Any exception from getting the DAO or reading the row is logged and
                    // swallowed, leaving data null so nothing is prefilled.
                    UserLoginInfoDao userLoginInfoDao = UserLoginInfoDao.getInstance(activity);
                    data = userLoginInfoDao.getUserInfoLast();
                } catch (Exception e) {
                    String msg = e.getMessage();
                    Logger.msg("获取Sqilite错误:" + msg);
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(ValnonorUserInfo data) {
                // Both username and password must be non-empty, so a saved record missing either
                // leaves the fields untouched; this runs on the UI thread, so it may set the
                // EditTexts.
                if (null != data &&  !TextUtils.isEmpty(data.username) && !TextUtils.isEmpty(data.password)) {
                    Logger.msg("showquick()执行了吗");
                    et_username.setText(data.username);
                    et_password.setText(data.password);
                }
                super.onPostExecute(data);
            }
        }.execute();
    }

    /**
     * Returns the inflated root, which has no parent until the caller adds it.
     */
    public View getView() {
        return ContainerView;
    }
}
