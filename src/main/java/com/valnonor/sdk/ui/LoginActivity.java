/*
 * Runs the SDK login screen. It checks runtime permissions, collects device data, inflates the
 * layout and swaps four tab views inside one frame. Credentials from the account and
 * quick-register tabs, from a launched activity's result, or from another tab's finished login all
 * reach the same success handling. That handling stores the returned token and account, copies the
 * user, server and real-name values into shared static state, and may ask for real-name binding.
 * On start, a stored token plus the last saved account can trigger an automatic quick login. After
 * login, the notice-board step closes this activity and opens TrumpetActivity, once any shown
 * notice is dismissed.
 */
package com.valnonor.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.PermissionListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.Encrypt;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.view.LoginAuthorized;
import com.valnonor.sdk.view.LoginOrdinary;
import com.valnonor.sdk.view.LoginPhone;
import com.valnonor.sdk.view.LoginQuickRegister;
import com.valnonor.sdk.view.LoginView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the login tabs and both login requests. The success handling in quickLogin and in
 * UserLoginAsyTask.onPostExecute is the same sequence of steps, so a change to one needs the
 * matching change in the other to keep both login paths alike.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Only read by onBackPressed. While it is null, the back key gets the default activity
     * behaviour.
     */
    private LoginView login = null;
    /**
     * Static callback assigned from outside this class. Every failed login calls it, and the
     * notice-board step hands it to TrumpetActivity, so it must be assigned before the first login
     * attempt completes.
     */
    public static OnLoginListener loginlistener;
    private LoginAuthorized loginAuthorized;
    private LoginPhone loginPhone;
    private LoginOrdinary loginOrdinary;
    private LoginQuickRegister loginQuickRegister;
    private FrameLayout frame;
    private RadioGroup radioGroup;
    /**
     * The account being logged in. initData, quickLogin and loginSuccess replace it, the
     * background tasks read it, and on success it becomes the shared current user.
     */
    private ValnonorUserInfo userInfo;
    /**
     * Progress dialog of the login in flight. Each login creates a new one, and the result handler
     * dismisses whichever instance is current when it runs.
     */
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout inflation and view setup wait for the permission check. When all permissions are
        // already held they run right away; otherwise they run from the listener callbacks.
        permission();
    }

    private void initView() {
        // All four tab views are built up front, so switching tabs only re-adds an existing view
        // instead of rebuilding it.
        loginAuthorized = new LoginAuthorized(this);

        loginPhone = new LoginPhone(this);
        // The account tab and the quick-register tab both submit through initData, so their logins
        // share one request and one result path.
        loginOrdinary = new LoginOrdinary(this, new LoginLinener() {
            @Override
            public void SumbitLogin(String username, String password) {
                initData(username, password);
            }
        });
        loginQuickRegister = new LoginQuickRegister(this, new LoginLinener() {
            @Override
            public void SumbitLogin(String username, String password) {
                initData(username, password);
            }
        });
        // Must come after loginQuickRegister is built, because the fetched name is written into
        // that view when the request returns.
        getusername();//获取一键注册用户名
        // Resource ids are looked up by name at runtime. These lookups need the layout from the
        // caller's setContentView to be inflated already, or findViewById finds nothing.
        radioGroup = (RadioGroup) findViewById(MResource.getIdByName(this, "id", "RadG"));
        frame = (FrameLayout) findViewById(MResource.getIdByName(this, "id", "frame"));
        // The first tab's view is shown by default, before any radio button changes.
        frame.addView(loginAuthorized.getView());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is compared against each tab id in turn. Each match clears the
                // frame before adding that tab's view, because adding a view that still has a
                // parent throws IllegalStateException, and the frame holds one tab at a time. An
                // unmatched id leaves the frame unchanged.
                if(i == MResource.getIdByName(LoginActivity.this, "id", "rad1")){
                    frame.removeAllViews();
                    frame.addView(loginAuthorized.getView());
                }
                if(i == MResource.getIdByName(LoginActivity.this, "id", "rad2")){
                    frame.removeAllViews();
                    frame.addView(loginPhone.getView());
                }
                if(i == MResource.getIdByName(LoginActivity.this, "id", "rad3")){
                    frame.removeAllViews();
                    frame.addView(loginOrdinary.getView());

                }
                if(i == MResource.getIdByName(LoginActivity.this, "id", "rad4")){
                    frame.removeAllViews();
                    frame.addView(loginQuickRegister.getView());
                }
            }
        });


    }


    /**
     * Callback through which the account and quick-register views hand entered credentials back to
     * this activity.
     */
    public interface LoginLinener {
        public void SumbitLogin(String username, String password);
    }


    /**
     * Reads the most recent saved account off the main thread, then decides on the main thread
     * whether to start an automatic quick login.
     */
    private void getSqliteUser() {
        new AsyncTask<Void, Void, ValnonorUserInfo>() {
            @Override
            protected ValnonorUserInfo doInBackground(Void... params) {
                try {
                    // Any error while reading the database is logged and becomes a null result,
                    // which skips quick login.
                    ValnonorUserInfo userlogini = UserLoginInfoDao.getInstance(LoginActivity.this).getUserInfoLast();
                    return userlogini;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    Logger.msg("获取Sqilite错误:" + msg);
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(ValnonorUserInfo result) {
                if (result != null) {
                    if (!TextUtils.isEmpty(result.username)) {
                        // Each successful login stores its token under key tk. The default "false"
                        // stands for no token, so a missing key also skips quick login.
                        String tk = getSharedPreferences("tr_quick", Context.MODE_PRIVATE).getString("tk", "false");

                        if (!tk.equals("false")) {
                            // Quick login needs the global switch on. If the one-shot close flag
                            // is set, it is cleared and this start skips quick login, so the next
                            // start tries again. Otherwise the intent extra isShowQuikLogin, which
                            // counts as true when absent, must allow it.
                            if (ValnonorSDKAppService.isQuickLogin) {
                                //快速登录
                                if (ValnonorSDKAppService.isCloseQuick){//如果关闭快速登陆，只需要把值变为false
                                    ValnonorSDKAppService.isCloseQuick = false;
                                    return;
                                }else if (getIntent().getBooleanExtra("isShowQuikLogin", true)){
                                    quickLogin(result.username, tk);

                                }
                            }

                        }
                    }
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * 快速登录
     *
     * @param username
     * @param tk
     */
    private void quickLogin(final String username, String tk) {
            // Logs in the saved account with an empty password through the quick-login request.
            // The result is then handled step for step as in UserLoginAsyTask.
            userInfo = new ValnonorUserInfo();
            // A saved IMEI takes precedence. Only when it is the empty string is the device data
            // from the permission check used, so that data must exist before any login starts.
            userInfo.imeil = SaveUserInfoManager.getInstance(LoginActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(LoginActivity.this).get("imei");
            userInfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
            userInfo.agent = ValnonorSDKAppService.agentid;
            userInfo.username = username;
            userInfo.password = "";
            // The user cannot dismiss the dialog, so it stays up until onPostExecute closes it,
            // whatever the outcome.
            loadDialog = new LoadDialog(LoginActivity.this);
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    // userInfo is read from the field here, on the worker thread, so the field
                    // must not be replaced until this request returns.
                    JSONObject json = userInfo.buildJson(LoginActivity.this);
                    ResultCode result = GetDataImpl.getInstance(LoginActivity.this).quickLogin(json);
                    return result;
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    loadDialog.dismiss();
                    super.onPostExecute(result);
                    // A null result and any code other than 1 both go to the error branch below.
                    if (result != null && result.code == 1) {
                        SharedPreferences valnonor_app_sp = getSharedPreferences("tr_quick", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = valnonor_app_sp.edit();
                        // The new token replaces the stored one, which lets the next start attempt
                        // quick login again.
                        editor.putString("tk", result.tk);
                        editor.commit();
                        // An existing record for the account is deleted and then saved again, so
                        // it is written afresh with the returned password rather than left as it
                        // was.
                        if (!UserLoginInfoDao.getInstance(LoginActivity.this).findUserLoginInfoByName(result.username)) {
                            UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password);
                        } else {
                            UserLoginInfoDao.getInstance(LoginActivity.this).deleteUserLoginByName(result.username);
                            UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password);
                        }
                        // The shared user keeps this object, but its username is taken from the
                        // server response rather than from the request.
                        ValnonorSDKAppService.userinfo = userInfo;
                        ValnonorSDKAppService.userinfo.username = result.username;
                        ValnonorSDKAppService.serverid = result.severid;


                        // nrz and frz are parsed with Integer.valueOf, so a missing or non-numeric
                        // value throws NumberFormatException here. lmit is parsed only when nrz is
                        // "2".
                        ValnonorSDKAppService.RealNameType = Integer.valueOf(result.nrz);
                        ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(result.frz);
                        if (result.nrz.equals("2")) {
                            ValnonorSDKAppService.timeend = Double.valueOf(result.lmit);
                        }

                        // Only nrz "0" together with rz "1" asks for real-name binding; every
                        // other combination goes straight to the notice board. For example, nrz
                        // "2" stores the limit and skips the dialog.
                        if (result.nrz.equals("0") && result.rz.equals("1")) {
                            final RealNameDialog realNameDialog = new RealNameDialog(LoginActivity.this);
                            realNameDialog.setCanceledOnTouchOutside(false);
                            // Clearing FLAG_ALT_FOCUSABLE_IM and setting a placeholder EditText
                            // lets the dialog's own input fields bring up the soft keyboard.
                            realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            View view = new EditText(LoginActivity.this);
                            realNameDialog.setView(view);
                            realNameDialog.setCancelable(false);
                            realNameDialog.show();
                            realNameDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {
                                @Override
                                public void doCancel() {

                                    realNameDialog.dismiss();
                                    getNoticeBoard();
                                }

                                @Override
                                public void doBind(final String username, final String id) {

                                    // Both fields are checked for empty text before any request. A
                                    // blank name or id number shows a hint and keeps the dialog
                                    // open.
                                    if (username.equals("")) {

                                        Toast.makeText(LoginActivity.this, "请填写真实姓名", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    if (id.equals("")) {

                                        Toast.makeText(LoginActivity.this, "请填写身份证号", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    new AsyncTask<Void, Void, ResultCode>() {
                                        @Override
                                        protected ResultCode doInBackground(Void... voids) {
                                            // Keys i, r, id and g carry the logged-in account, the
                                            // entered name, the entered id number and the game id.
                                            // A JSONException is only logged, so the request goes
                                            // out with whatever keys were put before it.
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("i", ValnonorSDKAppService.userinfo.username);
                                                json.put("r", username);
                                                json.put("id", id);
                                                json.put("g", ValnonorSDKAppService.gameid);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            return GetDataImpl.getInstance(LoginActivity.this).identify(json.toString());
                                        }

                                        @Override
                                        protected void onPostExecute(final ResultCode resultCode) {
                                            super.onPostExecute(resultCode);
                                            // On success the real-name values are refreshed, and
                                            // here lmit is parsed whatever nrz is, unlike after
                                            // login. On failure the server's data text is shown
                                            // and the dialog stays open for another try.
                                            if (resultCode.code == 1) {
                                                ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                                                ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
                                                ValnonorSDKAppService.timeend = Double.valueOf(resultCode.lmit);

                                                realNameDialog.dismiss();
                                                getNoticeBoard();

                                            } else {
                                                Toast.makeText(LoginActivity.this, "" + resultCode.data, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.execute();

                                }
                            });

                        } else {
                            getNoticeBoard();
                        }

                    } else {
                        // Without a result, the code is 0 and a generic server-error message is
                        // used. Otherwise the server's own code and message go to the listener and
                        // a toast, and the screen stays open for another attempt.
                        int code = 0;
                        if (result != null) {
                            code = result.code;
                        }
                        String msg = "服务器内部错误，请您联系客服";
                        if (result != null) {
                            msg = result.msg;
                        }
                        LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                        loginlistener.loginError(errorMsg);
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
    }

    /**
     * Requests the phone state, storage write and SMS receive permissions, and maps which ones
     * were refused onto the flag used to collect device data.
     */
    private void permission() {
        Logger.msg("权限检查");
        /**
         *  int flag 1 已获取所有权限
         *  int flag 2 拒绝了读取手机状态
         *  int flag 3 拒绝了手机状态和读写存储卡的权限
         *  int flag 4 拒绝了读写存储卡
         * */
        int version_flag = requestRunPermission(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS}, new PermissionListener() {
            @Override
            public void onGranted() {
                // All permissions granted: device data is collected with flag 1, then the layout,
                // the views and the saved-user check follow, in the same order as the
                // already-granted path below.
                ValnonorSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
                Logger.msg("已获取所有权限");
                setContentView(MResource.getIdByName(LoginActivity.this, "layout", "valnonor_activity_login"));
                initView();
                getSqliteUser();
            }

            @Override
            public void onDenied(List<String> deniedPermisson) {
                //---遍历权限集合
                int flag = 1;
                // index counts only refusals of phone state and storage. A refused SMS permission
                // just turns off the SMS flag and does not change the flag value.
                int index = 0;
                for (String permission : deniedPermisson) {
                    if (permission.equals("android.permission.READ_PHONE_STATE")) {
                        index++;
                    }
                    if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        //拒绝了读写权限
                        index++;
                    }
                    if (permission.equals("android.permission.RECEIVE_SMS")) {
                        //拒绝了接收短信权限
                        ValnonorSDKAppService.sms_flag = false; //设置不允许读取短信
                    }
                    Logger.msg("被拒绝的权限：" + permission);
                }
                //---遍历权限集合
                if (index == 2) {
                    // Examples: phone state and storage both refused gives index 2 and flag 3.
                    // Only storage refused gives index 1; the first refused entry is not phone
                    // state, so flag 4. Only SMS refused leaves index 0 and flag 1.
                    flag = 3;
                }
                if (index == 1) {
                    // With one counted refusal, the first entry of the list decides between flag 2
                    // (phone state) and flag 4.
                    if (deniedPermisson.get(0).equals("android.permission.READ_PHONE_STATE")) {
                        flag = 2;
                    } else {
                        flag = 4;
                    }
                }
                ValnonorSDKAppService.dm = Util.getDeviceData(LoginActivity.this, flag);
                // Flags 3 and 4 mean storage was refused, so the activity shows a message and
                // closes without building its views. Flags 1 and 2 continue to the normal setup.
                if (flag == 3 || flag == 4) {
                    Toast.makeText(LoginActivity.this, "您必须同意读取存储卡权限，否则无法进入游戏！", Toast.LENGTH_SHORT).show();
                    LoginActivity.this.setContentView(MResource.getIdByName(LoginActivity.this, "layout", "valnonor_activity_login"));
                    finish();
                } else {
                    LoginActivity.this.setContentView(MResource.getIdByName(LoginActivity.this, "layout", "valnonor_activity_login"));
                    initView();
                    getSqliteUser();
                }
            }
        });
        // Only a return of 0 runs setup here. For any other value, setup is left to onGranted or
        // onDenied.
        if (version_flag == 0) {
            //已经获取权限---直接执行方法
            ValnonorSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
            setContentView(MResource.getIdByName(this, "layout", "valnonor_activity_login"));
            initView();
            getSqliteUser();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (login != null) {
            login.doBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request and result codes is handled. The returned u and p extras
        // go through Encrypt.decode and then start a normal account login.
        if (requestCode == 9629 &&
                resultCode == 9629) {
            String username = Encrypt.decode(data.getStringExtra("u"));
            String pwd = Encrypt.decode(data.getStringExtra("p"));
            initData(username, pwd);
        }
    }

    private void initData(String username, String pwd) {
        // Builds the account with the same IMEI and device fields as quickLogin, shows a dialog
        // the user cannot dismiss, and starts the login task, which reads userInfo from the field.
        userInfo = new ValnonorUserInfo();
        userInfo.imeil = SaveUserInfoManager.getInstance(LoginActivity.this).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(LoginActivity.this).get("imei");
        userInfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
        userInfo.agent = ValnonorSDKAppService.agentid;
        userInfo.username = username;
        userInfo.password = pwd;
        UserLoginAsyTask userLoginAsyTask = new UserLoginAsyTask();
        loadDialog = new LoadDialog(LoginActivity.this);
        loadDialog.setCancelable(false);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        userLoginAsyTask.execute();
    }

    /** A login another tab made (手机登录) ends as an account login does. */
    public void loginSuccess(ValnonorUserInfo info, ResultCode result) {
        userInfo = info;
        // onPostExecute dismisses loadDialog first, so a dialog object must exist even though it
        // is never shown here.
        loadDialog = new LoadDialog(this);
        // Calls the result handler directly on the caller's thread and skips doInBackground.
        // Because the handler shows toasts and dialogs, this must be called from the main thread.
        new UserLoginAsyTask().onPostExecute(result);
    }

    /**
     * Sends the account login request in the background. loginSuccess also calls its result
     * handler directly, with a result that did not come from doInBackground.
     */
    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // Unlike quickLogin, the JSON goes to the login request as a string.
            JSONObject json = userInfo.buildJson(LoginActivity.this);
            ResultCode result = GetDataImpl.getInstance(LoginActivity.this).login(json.toString());
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            loadDialog.dismiss();
            super.onPostExecute(result);
            // On code 1, the token, the saved account and the shared user state are updated before
            // any dialog opens, so they are in place even while the real-name dialog waits for
            // input.
            if (result != null && result.code == 1) {
                SharedPreferences valnonor_app_sp = getSharedPreferences("tr_quick", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = valnonor_app_sp.edit();
                editor.putString("tk", result.tk);
                editor.commit();
                if (!UserLoginInfoDao.getInstance(LoginActivity.this).findUserLoginInfoByName(result.username)) {
                    UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password);
                } else {
                    UserLoginInfoDao.getInstance(LoginActivity.this).deleteUserLoginByName(result.username);
                    UserLoginInfoDao.getInstance(LoginActivity.this).saveUserLoginInfo(result.username, result.password);
                }

                ValnonorSDKAppService.userinfo = userInfo;
                ValnonorSDKAppService.userinfo.username = result.username;
                ValnonorSDKAppService.serverid = result.severid;


                // Same parsing rules as in quickLogin: a non-numeric nrz or frz throws, and lmit
                // is read only when nrz is "2".
                ValnonorSDKAppService.RealNameType = Integer.valueOf(result.nrz);
                ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(result.frz);
                if (result.nrz.equals("2")) {
                    ValnonorSDKAppService.timeend = Double.valueOf(result.lmit);
                }

                // Same rule as in quickLogin: only nrz "0" with rz "1" opens the binding dialog,
                // which holds the flow until the user binds or skips.
                if (result.nrz.equals("0") && result.rz.equals("1")) {
                    final RealNameDialog realNameDialog = new RealNameDialog(LoginActivity.this);
                    realNameDialog.setCanceledOnTouchOutside(false);
                    realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    View view = new EditText(LoginActivity.this);
                    realNameDialog.setView(view);
                    realNameDialog.setCancelable(false);
                    realNameDialog.show();
                    realNameDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {

                            realNameDialog.dismiss();
                            getNoticeBoard();
                        }

                        @Override
                        public void doBind(final String username, final String id) {

                            // An empty name or id number stops here with a hint, before any
                            // request is made.
                            if (username.equals("")) {

                                Toast.makeText(LoginActivity.this, "请填写真实姓名", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (id.equals("")) {

                                Toast.makeText(LoginActivity.this, "请填写身份证号", Toast.LENGTH_LONG).show();
                                return;
                            }
                            new AsyncTask<Void, Void, ResultCode>() {
                                @Override
                                protected ResultCode doInBackground(Void... voids) {
                                    // Carries the same i, r, id and g keys as the binding request
                                    // in quickLogin.
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("i", ValnonorSDKAppService.userinfo.username);
                                        json.put("r", username);
                                        json.put("id", id);
                                        json.put("g", ValnonorSDKAppService.gameid);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return GetDataImpl.getInstance(LoginActivity.this).identify(json.toString());
                                }

                                @Override
                                protected void onPostExecute(final ResultCode resultCode) {
                                    super.onPostExecute(resultCode);
                                    // A failed bind shows the server's data text and keeps the
                                    // dialog open for a retry.
                                    if (resultCode.code == 1) {
                                        ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                                        ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
                                        ValnonorSDKAppService.timeend = Double.valueOf(resultCode.lmit);

                                        realNameDialog.dismiss();
                                        getNoticeBoard();

                                    } else {
                                        Toast.makeText(LoginActivity.this, "" + resultCode.data, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();

                        }
                    });

                } else {
                    getNoticeBoard();
                }

            } else {
                // Same failure path as in quickLogin: code 0 and a generic message when there is
                // no result at all.
                int code = 0;
                if (result != null) {
                    code = result.code;
                }
                String msg = "服务器内部错误，请您联系客服";
                if (result != null) {
                    msg = result.msg;
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginlistener.loginError(errorMsg);
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the notice for this game, agent, user and server and shows it when active. It then
     * closes this activity and opens TrumpetActivity with the login listener.
     */
    private void getNoticeBoard() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("c", ValnonorSDKAppService.gameid);
                    json.put("b", ValnonorSDKAppService.agentid);
                    json.put("z", ValnonorSDKAppService.userinfo.username);
                    json.put("sid", ValnonorSDKAppService.serverid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(LoginActivity.this).getNoticeBoard(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A code other than 1, or any exception while reading the data, skips the notice
                // and moves on directly.
                if (resultCode.code == 1) {
                    try {
                        final JSONObject jsonObject = new JSONObject(resultCode.data);
                        // A content field holding the text "null" means there is no notice to
                        // show.
                        if (jsonObject.getString("content").equals("null")) {
                            // The listener is set on TrumpetActivity before it starts, so the new
                            // activity has it from the start.
                            finish();
                            TrumpetActivity.setListener(loginlistener);
                            TrumpetActivity.startSelf(LoginActivity.this);
                        } else {
                            final String contentString = jsonObject.getString("content");
                            // Only status 1 shows the notice; any other status moves on without
                            // it. When the notice is shown, moving on waits for its cancel
                            // callback.
                            if (jsonObject.getInt("status") == 1) {
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", contentString);
                                noticeBoardFragment.setArguments(bundle);
                                noticeBoardFragment.show(getSupportFragmentManager(),
                                        NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {

                                        noticeBoardFragment.dismiss();
                                        new AsyncTask<Void, Void, ResultCode>() {
                                            @Override
                                            protected ResultCode doInBackground(Void... params) {
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("c", ValnonorSDKAppService.gameid);
                                                    json.put("b", ValnonorSDKAppService.agentid);
                                                    json.put("z", ValnonorSDKAppService.userinfo.username);
                                                    // The notice id is sent as tt with the
                                                    // message-change request. The next step runs
                                                    // whatever that reply is, failed requests included.
                                                    json.put("tt", jsonObject.getString("id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return GetDataImpl.getInstance(LoginActivity.this).getNoticeBoardMsgChange(json.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(ResultCode result) {
                                                super.onPostExecute(result);
                                                // Runs after the notice is closed and the change
                                                // request returns, ending the login flow the same
                                                // way as the other branches.
                                                finish();
                                                TrumpetActivity.setListener(loginlistener);
                                                TrumpetActivity.startSelf(LoginActivity.this);
                                            }
                                        }.execute();

                                    }
                                });
                            } else {
                                finish();
                                TrumpetActivity.setListener(loginlistener);
                                TrumpetActivity.startSelf(LoginActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        finish();
                        TrumpetActivity.setListener(loginlistener);
                        TrumpetActivity.startSelf(LoginActivity.this);
                    }


                } else {
                    finish();
                    TrumpetActivity.setListener(loginlistener);
                    TrumpetActivity.startSelf(LoginActivity.this);
                }
            }
        }.execute();
    }



    /**
     * Fetches a one-key registration username and puts it into the quick-register tab. A null
     * result or a code other than 1 leaves the tab unchanged.
     */
    public void getusername() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                ResultCode result = GetDataImpl.getInstance(LoginActivity.this).UserOneKeyRegister();
                return result;
            }
            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                //如果这次有消息就更新 没消息就不更新
                try {
                    // Any dialog left open by DialogUtil is closed once the request returns. An
                    // error while closing is only logged, so the username update still runs.
                    DialogUtil.dismissDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (result != null && result.code == 1) {
                    loginQuickRegister.setUsername(result.username);
                }
            }
        }.execute();
    }
}
