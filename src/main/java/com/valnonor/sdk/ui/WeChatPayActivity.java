/*
 * Drives the WeChat SDK for either login or payment, chosen by the WeChatType intent extra, which
 * is also copied into BaseApplication.userOperateType. For payment, the prepay fields from the
 * intent are copied into a PayReq and sent through IWXAPI; for login, an authorization request
 * with the user-info scope is sent. Login data is then gathered in two stages. A thread fetches
 * the access-token URL held in the static codeRequest and posts the reply to handlerWX, which
 * builds the user-info URL. A second thread fetches that URL and posts to handlerWeChatUserInfo,
 * which returns the profile as the activity result. onResume closes the activity the second time
 * it runs, that is, once the user comes back from WeChat.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnonor.sdk.domain.WeChatPayBean;
import com.valnonor.sdk.domain.WeChatUserInfo;
import com.valnonor.sdk.domain.WeiXinInfo;
import com.valnonor.sdk.util.BaseApplication;
import com.valnonor.sdk.util.NetworkManage;
import com.valnonor.sdk.util.UConstants;

import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class WeChatPayActivity extends Activity {

    private Context mContext = this;

    private static final String TAG = WeChatPayActivity.class.getSimpleName();
    private IWXAPI WXapi;
    private ProgressDialog dialog;
    /**
     * Access-token URL written by getCodeRequest and read by WXGetAccessToken. Being static, it is
     * shared by every instance.
     */
    private static String codeRequest;
    /**
     * User-info URL set in handlerWX's handler just before the second fetch thread starts.
     */
    private static String userRequest;
    private static String get_access_token = "";
    private Handler handlerWX;
    private Thread thread;
    private Handler handlerWeChatUserInfo;
    private Thread threadUserInfo = null;
    private Intent intentFromApp;
    private String weChatType = "";
    private WeChatPayBean weChatPayBean = null; // 接受后台参数对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFromApp = getIntent();
        getWeChatConfig();
    }

    /**
     * 获取微信信息
     */
    private void getWeChatConfig() {
        // Without an intent, nothing is sent and no dialog is shown.
        if (intentFromApp == null)
            return;

        weChatType = intentFromApp.getStringExtra("WeChatType");

        // The type is stored even when it is null or unknown; only WeChatLogin and WeChatPay lead
        // to a request.
        BaseApplication.userOperateType = weChatType;

        // The bean is filled only for payment. The extras pass through unchanged, so a missing
        // extra becomes null in the PayReq.
        if ("WeChatPay".equals(weChatType)) {
            weChatPayBean = new WeChatPayBean();
            // 支付参数，不能乱赋值，否则支付会失败
            weChatPayBean.setAppid(intentFromApp.getStringExtra("appid"));
            weChatPayBean
                    .setPartnerid(intentFromApp.getStringExtra("partnerid"));
            weChatPayBean.setPrepayid(intentFromApp.getStringExtra("prepayid"));
            weChatPayBean.setNoncestr(intentFromApp.getStringExtra("noncestr"));
            weChatPayBean.setTimestamp(intentFromApp
                    .getStringExtra("timestamp"));
            weChatPayBean.setPackages(intentFromApp.getStringExtra("packages"));
            weChatPayBean.setSign(intentFromApp.getStringExtra("sign"));
        }

        onWeChat();
    }

    // 去微信登录或支付
    private void onWeChat() {
        // Any exception during registration is swallowed, which leaves the dialog as it was.
        try {
            showProgress("请稍等");
            // 注册微信
            register2WeChat();

        } catch (Exception e) {
        }
    }

    protected void showProgress(String content) {
        dialog = ProgressDialog.show(this, "提示", content);
        dialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
    }

    /**
     * 微信登陆，跳转页面视情况而定
     */
    private void register2WeChat() {

        // The API object is created once per activity with signature checking on. If WeChat is
        // absent, the user is told and the dialog closed, but the activity stays open.
        if (this.WXapi == null) {
            this.WXapi = WXAPIFactory.createWXAPI(mContext, UConstants.WX_APP_ID,
                    true);

        }
        if (!this.WXapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "请安装微信后在进行授权登录", Toast.LENGTH_SHORT).show();
            dismissProgress();
            return;
        }
        this.WXapi.registerApp(UConstants.WX_APP_ID);
        if (weChatType != null && "WeChatLogin".equals(weChatType)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            this.WXapi.sendReq(req);
        }
        if (weChatType != null && "WeChatPay".equals(weChatType)) {
            // 调用微信接口
            if (weChatPayBean != null) {
                PayReq req = new PayReq();
                req.appId = weChatPayBean.getAppid(); // 应用ID
                req.partnerId = weChatPayBean.getPartnerid(); // 商户号
                req.prepayId = weChatPayBean.getPrepayid(); // 预支付交易会话id
                req.nonceStr = weChatPayBean.getNoncestr(); // 随机字符串
                req.timeStamp = weChatPayBean.getTimestamp();
                req.packageValue = weChatPayBean.getPackages(); // 扩展字段
                req.sign = weChatPayBean.getSign(); // 签名
                req.extData = "app data"; // optional
                // sendReq returns false when the request cannot be handed to WeChat. The user then
                // sees a toast and the activity closes.
                boolean callResult = this.WXapi.sendReq(req);
                if (!callResult) {
                    Toast.makeText(mContext, "签名失败!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                dismissProgress();
                finish();
            }
        }

        // Closes the dialog once the request has been sent. Calling it again after the else branch
        // does no harm, because dismissProgress checks isShowing.
        dismissProgress();
    }

    /**
     * 关闭提示框
     */
    protected void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Counts onResume calls. The first, right after onCreate, moves it from 0 to 1. The next, when
     * the user returns from WeChat, finishes the activity.
     */
    private int flag = 0;

    @Override
    protected void onResume() {
        super.onResume();
        if (flag == 1) {
            finish();
        }
        flag++;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Status 401 resets the shared login response and sets the status to 100. It then finishes
        // and ends the whole process, not just this screen.
        if (BaseApplication.status == 401) {
            BaseApplication.resp = null;
            BaseApplication.status = 100;
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Body of the access-token fetch thread. getCodeRequest must have set codeRequest and
     * handlerWeChat must have created handlerWX before it runs. Otherwise sending to the null
     * handler throws, and the exception is only printed.
     */
    public Runnable downloadRun = new Runnable() {

        public void run() {
            WXGetAccessToken();
        }

    };

    /**
     * Fills the APPID, SECRET and CODE placeholders of the template with URL-encoded values,
     * stores the URL in codeRequest and returns it. For code "a b", the CODE slot gets "a+b".
     * String.replace changes every occurrence of a placeholder.
     */
    public static String getCodeRequest(String code) {
        codeRequest = UConstants.GET_CODE_REQUEST.replace("APPID",
                urlEnodeUTF8(UConstants.WX_APP_ID));
        codeRequest = codeRequest.replace("SECRET",
                urlEnodeUTF8(UConstants.WX_APP_SECRET));
        codeRequest = codeRequest.replace("CODE", urlEnodeUTF8(code));
        return codeRequest;
    }

    /**
     * If encoding throws, including on null input, the input is returned unchanged, so null stays
     * null.
     */
    public static String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void WXGetAccessToken() {
        try {
            // 获取access_token
            String res = NetworkManage.getInstance().doGetHttpResponse(
                    codeRequest);
            Message message = new Message();

            Bundle bundle = new Bundle();
            bundle.putString("token", res);
            message.setData(bundle);

            // Hands the raw response to handlerWX under the key token; parsing happens in its
            // handleMessage.
            handlerWX.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerWeChat() {
        // The default Handler constructor needs a Looper on the calling thread, normally the main
        // one. It must be built before downloadRun posts to it.
        handlerWX = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String token = msg.getData().getString("token");
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, which ends the chain here and leaves
                // the dialog as it is.
                WeiXinInfo weiXinInfo = gson.fromJson(token, WeiXinInfo.class);
                if (weiXinInfo == null)
                    return;

                // 获取用户个人信息
                String get_user_info_url = getUserInfo(weiXinInfo.access_token,
                        weiXinInfo.openid);

                // Kept in the static field because downloadWeChatUserInfo reads userRequest rather
                // than an argument.
                userRequest = get_user_info_url;

                WXGetUserInfo(get_user_info_url);

            }
        };
    }


    private void WXGetUserInfo(String info) {
        // The handler is created before the thread starts, so handlerWeChatUserInfo is set when
        // the fetch posts to it. Because it is built inside handlerWX's handler, it runs on that
        // handler's thread.
        handlerUserInfo();

        threadUserInfo = new Thread(downloadWeChatUserInfo);
        threadUserInfo.start();
    }

    public Runnable downloadWeChatUserInfo = new Runnable() {
        @Override
        public void run() {
            getUserWeChatData();

        }

    };


    // 获得用户个人信息
    private void getUserWeChatData() {
        try {
            String res = NetworkManage.getInstance().doGetHttpResponse(
                    userRequest);
            Message msg = new Message();

            Bundle bundle = new Bundle();
            bundle.putString("user", res);

            msg.setData(bundle);

            handlerWeChatUserInfo.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerUserInfo() {
        handlerWeChatUserInfo = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String userInfo = msg.getData().getString("user");

                // Closed before parsing, so the dialog goes away even when parsing yields null and
                // no result is set.
                dismissProgress();

                // 存储微信登陆成功后需要的参数并返回
                Gson gson = new Gson();
                WeChatUserInfo weChatUserInfo = gson.fromJson(userInfo,
                        WeChatUserInfo.class);
                if (weChatUserInfo == null)
                    return;

                // ChargeActivity is only the component of the returned intent. The intent is not
                // started; it is passed back as the result with code 200.
                Intent intent = new Intent(mContext, ChargeActivity.class);

                intent.putExtra("openid", weChatUserInfo.openid);// 用户的唯一标识
                intent.putExtra("nickname", weChatUserInfo.nickname);// 昵称
                intent.putExtra("sex", weChatUserInfo.sex);// 男，女的标识
                intent.putExtra("province", weChatUserInfo.province);// 用户个人资料填写的省份
                intent.putExtra("city", weChatUserInfo.city);// 普通用户个人资料填写的城市
                intent.putExtra("country", weChatUserInfo.country);// 国家，如中国为CN
                intent.putExtra("headimgurl", weChatUserInfo.headimgurl);// 用户头像
                intent.putExtra("unionid", weChatUserInfo.unionid);// 用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的unionid是唯一的。

                setResult(200, intent);

                dismissProgress();

                // Resets the shared login state to status 100, the same values onRestart restores.
                BaseApplication.resp = null;
                BaseApplication.status = 100;

                finish();

            }
        };
    }

    /**
     * Fills ACCESS_TOKEN and OPENID in the template with URL-encoded values. For openid "o/1", the
     * slash becomes %2F, giving "o%2F1".
     */
    public static String getUserInfo(String access_token, String openid) {
        String userInfo = UConstants.GET_USER_INFO.replace("ACCESS_TOKEN",
                urlEnodeUTF8(access_token));
        userInfo = userInfo.replace("OPENID", urlEnodeUTF8(openid));
        return userInfo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and finishes at once. super.onKeyDown is not called for this key,
        // and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null)
                dismissProgress();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
