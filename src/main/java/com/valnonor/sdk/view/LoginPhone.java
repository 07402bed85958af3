/*
 * Builds the phone login screen from the login_phone layout and drives two background requests.
 * The code button checks the number's length and asks the server for an SMS code; on success it
 * starts a countdown on that same button. The submit button checks the number and the code, then
 * logs in with the device data and ids held in ValnonorSDKAppService. Success is handed to the
 * hosting LoginActivity; failure goes to LoginActivity's static login listener and to a toast. The
 * host Activity must be a LoginActivity, and ValnonorSDKAppService.dm must be set before submit.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

/**
 * 手机验证码登录: an SMS code to the phone, then the phone's account logs in and picks its
 * sub-account.
 */
public class LoginPhone {
    private Activity activity;
    private View ContainerView;
    private EditText et_phone;
    private EditText et_yzm;
    private Button btn_get_yzm;

    public LoginPhone(final Activity activity) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_phone"), null);
        et_phone = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
        et_yzm = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_yzm"));
        btn_get_yzm = (Button) ContainerView.findViewById(MResource.getIdByName(activity, "id", "btn_get_yzm"));
        btn_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, so any 11 characters pass whether or not
                // they are digits; " 13800138000 " passes after trimming.
                if (et_phone.getText().toString().trim().length() != 11) {
                    Toast.makeText(activity, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getIdentifyCode(et_phone.getText().toString().trim());
            }
        });
        ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String yzm = et_yzm.getText().toString().trim();
                if (phone.length() != 11) {
                    Toast.makeText(activity, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an empty code is stopped here; whether the code is right is left to the
                // server's reply.
                if (yzm.equals("")) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone, yzm);
            }
        });
    }

    private void getIdentifyCode(final String phone) {
        // doInBackground runs the network call off the main thread, and onPostExecute runs back on
        // it. That is where the toast and the countdown touch the views.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                ValnonorUserInfo userInfo = new ValnonorUserInfo();
                userInfo.phone = phone;
                // The request body is the JSON built from a ValnonorUserInfo that holds only the
                // phone.
                return GetDataImpl.getInstance(activity).getIdentifyCode(userInfo.buildIdentifyJson().toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result.code == 1) {
                    // A code of 1 starts a countdown on the get-code button of 60000 ms ticking
                    // every 1000 ms, i.e. 60 one-second ticks. Any other code shows the server's
                    // msg.
                    new CountDownTimerUtils(activity, btn_get_yzm, 60000, 1000).start();
                } else {
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void login(final String phone, final String yzm) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Device info, the device id and the app and agent ids come from
                // ValnonorSDKAppService, with empty strings for two other parameters. Both dm and
                // the ids from Util.getGameAndAppId must therefore be set before the player
                // submits.
                return GetDataImpl.getInstance(activity).LoginPhone(phone, yzm, ValnonorSDKAppService.dm.deviceinfo,
                        ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, "", ValnonorSDKAppService.agentid, "");
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result.code == 1) {
                    // On success the stored credentials are the username and password the server
                    // returned, not what the player typed, plus the device fields. The result is
                    // then passed to the host through a cast, which works only when the host is a
                    // LoginActivity.
                    ValnonorUserInfo userInfo = new ValnonorUserInfo();
                    userInfo.imeil = ValnonorSDKAppService.dm.imeil;
                    userInfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
                    userInfo.agent = ValnonorSDKAppService.agentid;
                    userInfo.username = result.username;
                    userInfo.password = result.password;
                    ((LoginActivity) activity).loginSuccess(userInfo, result);
                } else {
                    // Failure is reported to the static LoginActivity.loginlistener with the
                    // server's code and msg before the toast shows.
                    LoginActivity.loginlistener.loginError(new LoginErrorMsg(result.code, result.msg));
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Returns the root inflated once in the constructor, for the host to place on screen.
     */
    public View getView() {
        return ContainerView;
    }
}
