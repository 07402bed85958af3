/*
 * Shows a form for phone, SMS code and, optionally, account and new password, and sends it in two
 * steps on background tasks: the get-code button calls requestYzm, then the sure button calls
 * submit. Subclasses set title and withPassword in their constructors, before onCreate reads them,
 * and override those two methods to reuse the form. Without a listener, the account field shows
 * and setAccount puts the typed name into ValnonorSDKAppService.userinfo before each request. With
 * a listener, the field stays hidden and the listener's sure runs after a successful submit.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

/**
 * 找回密码: an SMS code to the bound phone, then a new password. Opened from the login screen
 * (no listener: the player names the account) or from the user centre (the logged-in account).
 * BindPhoneDialog and ChanegePhoneBindDialog use the same phone and code form.
 */
public class ChangePasswordDialog extends AlertDialog {
    protected final Activity activity;
    /**
     * Null when opened from the login screen; this decides whether the account field shows and
     * whether setAccount replaces the global user.
     */
    private final MyCencerFragment.TipsLinener tipsLinener;
    /**
     * Read only in onCreate, so subclasses must set these two fields in their constructors.
     */
    protected String title = "找回密码";
    protected boolean withPassword = true;
    private EditText et_account, et_phone, et_yzm, et_password;
    private Button btn_get_yzm;

    public ChangePasswordDialog(Activity activity) {
        this(activity, null);
    }

    public ChangePasswordDialog(Activity activity, MyCencerFragment.TipsLinener tipsLinener) {
        super(activity);
        this.activity = activity;
        this.tipsLinener = tipsLinener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids are looked up by name through MResource, so this layout and these ids must exist
        // under these names in the host app's resources.
        setContentView(MResource.getIdByName(activity, "layout", "valnonor_phone_dialog"));
        ((TextView) findViewById(MResource.getIdByName(activity, "id", "dialog_title"))).setText(title);
        et_account = (EditText) findViewById(MResource.getIdByName(activity, "id", "et_account"));
        et_phone = (EditText) findViewById(MResource.getIdByName(activity, "id", "et_phone"));
        et_yzm = (EditText) findViewById(MResource.getIdByName(activity, "id", "et_yzm"));
        et_password = (EditText) findViewById(MResource.getIdByName(activity, "id", "et_password"));
        btn_get_yzm = (Button) findViewById(MResource.getIdByName(activity, "id", "btn_get_yzm"));
        et_account.setVisibility(tipsLinener == null ? View.VISIBLE : View.GONE);
        et_password.setVisibility(withPassword ? View.VISIBLE : View.GONE);
        btn_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_phone.getText().toString().trim();
                // Only the length is checked: any 11 characters pass, while a 10- or 12-character
                // entry stops here with a toast.
                if (phone.length() != 11) {
                    Toast.makeText(activity, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs after the phone check, so a bad phone is reported before a missing account;
                // setAccount shows its own toast when it returns false.
                if (!setAccount()) {
                    return;
                }
                new AsyncTask<Void, Void, ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return requestYzm(phone);
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        // A null result is shown as a network error; otherwise the server's
                        // message B is shown whatever the outcome.
                        if (result == null) {
                            Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, result.getB(), Toast.LENGTH_SHORT).show();
                        // Only when A equals "1" does the button start its countdown of 60000 ms
                        // in 1000 ms ticks, which keeps it unclickable until the timer ends.
                        if ("1".equals(result.getA())) {
                            new CountDownTimerUtils(activity, btn_get_yzm, 60000, 1000).start();
                        }
                    }
                }.execute();
            }
        });
        findViewById(MResource.getIdByName(activity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(MResource.getIdByName(activity, "id", "btn_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_phone.getText().toString().trim();
                final String yzm = et_yzm.getText().toString().trim();
                final String password = et_password.getText().toString().trim();
                // The code must be non-empty. The six-character minimum applies only when the
                // password field is shown, so a five-character password fails here but is ignored
                // by the bind dialogs.
                if (yzm.equals("") || (withPassword && password.length() < 6)) {
                    Toast.makeText(activity, withPassword ? "请输入验证码和不少于6位的新密码" : "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!setAccount()) {
                    return;
                }
                new AsyncTask<Void, Void, ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return submit(phone, yzm, password);
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        if (result == null) {
                            Toast.makeText(activity, "网络连接错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, result.getB(), Toast.LENGTH_SHORT).show();
                        // The dialog closes and the listener is told only when A is "1"; on any
                        // other answer the form stays open with the server message shown.
                        if ("1".equals(result.getA())) {
                            dismiss();
                            if (tipsLinener != null) {
                                tipsLinener.sure();
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * On the login screen nobody is logged in yet: the requests then carry the account typed here.
     */
    private boolean setAccount() {
        // Returns true at once when a listener exists, leaving the logged-in user untouched.
        if (tipsLinener != null) {
            return true;
        }
        String account = et_account.getText().toString().trim();
        if (account.equals("")) {
            Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Replaces the whole global user object with a new one whose only set field is username,
        // so any other values it held before are gone.
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = account;
        return true;
    }

    /**
     * Runs inside doInBackground, so overrides must not touch views; the default asks GetPhoneYzm
     * with type "3" for the entered phone.
     */
    protected ABCResult requestYzm(String phone) {
        return GetDataImpl.getInstance(activity).GetPhoneYzm("3", phone);
    }

    /**
     * Also runs on the worker thread; its result, or null, reaches onPostExecute, where an A of
     * "1" closes the dialog.
     */
    protected ABCResult submit(String phone, String yzm, String password) {
        return GetDataImpl.getInstance(activity).ChangePassword(yzm, phone, password);
    }
}
