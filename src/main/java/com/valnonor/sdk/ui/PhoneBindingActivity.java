/*
 * Binds a phone number and password to the signed-in account. The user types the number and
 * requests a code; GetIdentifyCodeTask sends it from userInfo.phone. The user then submits number,
 * code and password, and onClick validates them, copies them into userInfo and starts
 * VisitorBindingTask behind a progress dialog. That task posts userInfo's binding JSON, shows the
 * server's message and closes the activity. userInfo is the state shared by the click handler and
 * both tasks.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Context for resource lookups, toasts, the dialog and network calls. It is set to this in
     * onCreate and again in initView.
     */
    public Activity acontext;
    /**
     * Holds the current username plus the phone, password and code from the form, and both tasks
     * read it on background threads.
     */
    private ValnonorUserInfo userInfo;
    private static OnLoginListener loginListener;

    private EditText et_username;//手机号
    private EditText et_pwd; //密码
    private EditText et_yzm; //验证码
    private ImageView iv_pwdisshow; //密码明文显示
    /**
     * Whether the password is shown as plain text; each click on iv_pwdisshow flips it.
     */
    private boolean is_pwdshow = false;
    private Button btn_game_in; //确认绑定
    private Button btn_get_identifycode; //获取验证码
    private Button btn_cancel; //取消按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_phonebinding"));

        // acontext is set again in initView; the tasks and toasts below all go through it.
        acontext = this;
        userInfo = new ValnonorUserInfo();
        // Copies the username from ValnonorSDKAppService.userinfo, which must be set before this
        // activity starts.
        userInfo.username = ValnonorSDKAppService.userinfo.username;
        initView(acontext);

    }

    public void initView(Activity ctx) {
        acontext = ctx;
        et_username = (EditText) findViewById(MResource.getIdByName(ctx, "id", "et_username"));
        et_pwd = (EditText) findViewById(MResource.getIdByName(ctx, "id", "et_pwd"));
        et_yzm = (EditText) findViewById(MResource.getIdByName(ctx, "id", "et_yzm"));
        iv_pwdisshow = (ImageView) findViewById(MResource.getIdByName(ctx, "id", "iv_pwdishow"));

        btn_game_in = (Button) findViewById(MResource.getIdByName(ctx, "id", "btn_game_in"));
        btn_get_identifycode = (Button) findViewById(MResource.getIdByName(ctx, "id", "btn_get_identifycode"));
        btn_cancel = (Button) findViewById(MResource.getIdByName(ctx, "id", "btn_cancel"));


        // Every clickable view routes to onClick below.
        et_username.setOnClickListener(this);
        et_yzm.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);

        btn_game_in.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        //绑定手机号
        if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {
            // 获取输入框中手机号和密码的值
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();
            // Matches any single character in U+4E00 to U+9FA5 (CJK ideographs). find() rejects
            // input that contains one anywhere.
            Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
            String yzm = et_yzm.getText().toString().trim();
            //验证是否满足条件
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(yzm)) {
                Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            } else if(TextUtils.isEmpty(password)) {
                Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Binding, like requesting a code, needs exactly 11 characters. Empty fields are
                // reported first, in the order phone, code, password.
                if (username.length() != 11 || pat.matcher(username).find()){
                    Toast.makeText(acontext, "11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 12 || pat.matcher(password).find()) {
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    userInfo.phone = username;
                    userInfo.password = password;
                    userInfo.identifycode = yzm;
                    // The dialog stays up until VisitorBindingTask's onPostExecute dismisses it.
                    DialogUtil.showDialog(acontext,"正在绑定手机号...");
                    new VisitorBindingTask().execute();
                }
            }
        }
        //查看密码是否明文显示
        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,"drawable","valnonor_eye_close"));
                //隐藏密码
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext,"drawable","valnonor_eye_open"));
                is_pwdshow = true;
                //显示密码
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }

        }
        //获取验证码
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
            String username = et_username.getText().toString().trim();
            Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
            if(TextUtils.isEmpty(username)){
                Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if(username.length()!=11 || pat.matcher(username).find()){
                Toast.makeText(acontext, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
                return;
            } else {
                userInfo.phone=username;
                // Checks the untrimmed text. So " 13800138000" passes the trimmed check at 11
                // characters but is 12 here, and shows the toast.
                if (et_username.getText() != null && et_username.getText().toString().length() == 11) {
                    new GetIdentifyCodeTask().execute();
                } else {
                    Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                }
            }
        }
        //取消
        if (btn_cancel != null && v.getId() == btn_cancel.getId()) {
            finish();
        }
    }

    private class VisitorBindingTask extends AsyncTask<Void, Void, ResultCode>{
        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Built from userInfo after onClick filled in phone, password and code.
            String params =  userInfo.buildVisitorBindingJson(acontext).toString();
            return GetDataImpl.getInstance(acontext).visitorLoginBinding(params);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            try {
                // Dismissal is wrapped so that an exception here still lets the toast and finish
                // run.
                DialogUtil.dismissDialog();
            } catch (Exception e){
                e.printStackTrace();
            }
            if (result.code == 1) {
                Toast.makeText(acontext, "手机绑定成功!", Toast.LENGTH_SHORT).show();
            }else {
                // Shows the server's msg when present, else a fixed fallback.
                Toast.makeText(acontext,result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
            // The activity closes after any reply, success or not, so retrying after a failed bind
            // means opening it again.
            finish();
        }
    }

    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // Built from userInfo.phone, set in onClick just before this task starts.
            JSONObject json = userInfo.buildIdentifyJson();
            ResultCode result = GetDataImpl.getInstance(acontext).getIdentifyCode(json.toString());
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result.code == 1){
                // Only a successful request starts CountDownTimerUtils on the code button, with
                // 60000 and 1000.
                new CountDownTimerUtils(acontext,btn_get_identifycode,60000, 1000).start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(acontext,result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
