/*
 * Stand-in for the old WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the IWXAPI
 * behind WXAPIFactory. It talks to the WeChat app (package com.tencent.mm) by plain Intents.
 *
 * sendReq starts an activity of package com.tencent.mm with action ACTION_SEND_REQ and
 * FLAG_ACTIVITY_NEW_TASK; the extras are EXTRA_COMMAND_TYPE ("auth" or "pay"), EXTRA_APP_ID,
 * EXTRA_TRANSACTION and the request's fields:
 *   auth: EXTRA_AUTH_SCOPE, EXTRA_AUTH_STATE;
 *   pay:  EXTRA_PAY_APP_ID, EXTRA_PAY_PARTNER_ID, EXTRA_PAY_PREPAY_ID, EXTRA_PAY_NONCE_STR,
 *         EXTRA_PAY_TIME_STAMP, EXTRA_PAY_PACKAGE_VALUE, EXTRA_PAY_SIGN, EXTRA_PAY_EXT_DATA.
 * It answers false when WeChat is not installed, cannot be started or the request is of another kind.
 *
 * handleIntent reads the reply WeChat sends back. The Intent is a reply when it has the String
 * extra EXTRA_AUTH_CODE or the int extra EXTRA_ERR_CODE (default 0); otherwise it answers false.
 * A reply with EXTRA_AUTH_CODE, or with EXTRA_COMMAND_TYPE "auth", becomes a SendAuth.Resp (code,
 * state from EXTRA_AUTH_RESP_STATE), any other a plain BaseResp; errStr comes from EXTRA_ERR_STR.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.SEND_REQ";

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_APP_ID = "_wxapi_appid";
    static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";
    static final String EXTRA_AUTH_SCOPE = "_wxapi_sendauth_req_scope";
    static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_req_state";
    static final String EXTRA_PAY_APP_ID = "_wxapi_payreq_appid";
    static final String EXTRA_PAY_PARTNER_ID = "_wxapi_payreq_partnerid";
    static final String EXTRA_PAY_PREPAY_ID = "_wxapi_payreq_prepayid";
    static final String EXTRA_PAY_NONCE_STR = "_wxapi_payreq_noncestr";
    static final String EXTRA_PAY_TIME_STAMP = "_wxapi_payreq_timestamp";
    static final String EXTRA_PAY_PACKAGE_VALUE = "_wxapi_payreq_packagevalue";
    static final String EXTRA_PAY_SIGN = "_wxapi_payreq_sign";
    static final String EXTRA_PAY_EXT_DATA = "_wxapi_payreq_extdata";

    static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";
    static final String EXTRA_AUTH_RESP_STATE = "_wxapi_sendauth_resp_state";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    static final String TYPE_AUTH = "auth";
    static final String TYPE_PAY = "pay";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_REQ);
        intent.setPackage(WECHAT_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra(EXTRA_COMMAND_TYPE, TYPE_AUTH);
            intent.putExtra(EXTRA_AUTH_SCOPE, auth.scope);
            intent.putExtra(EXTRA_AUTH_STATE, auth.state);
        } else if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            intent.putExtra(EXTRA_COMMAND_TYPE, TYPE_PAY);
            intent.putExtra(EXTRA_PAY_APP_ID, pay.appId);
            intent.putExtra(EXTRA_PAY_PARTNER_ID, pay.partnerId);
            intent.putExtra(EXTRA_PAY_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_PAY_NONCE_STR, pay.nonceStr);
            intent.putExtra(EXTRA_PAY_TIME_STAMP, pay.timeStamp);
            intent.putExtra(EXTRA_PAY_PACKAGE_VALUE, pay.packageValue);
            intent.putExtra(EXTRA_PAY_SIGN, pay.sign);
            intent.putExtra(EXTRA_PAY_EXT_DATA, pay.extData);
        } else {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null
                || !(extras.containsKey(EXTRA_AUTH_CODE) || extras.containsKey(EXTRA_ERR_CODE))) {
            return false;
        }
        BaseResp resp;
        if (extras.containsKey(EXTRA_AUTH_CODE)
                || TYPE_AUTH.equals(extras.getString(EXTRA_COMMAND_TYPE))) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = extras.getString(EXTRA_AUTH_CODE);
            auth.state = extras.getString(EXTRA_AUTH_RESP_STATE);
            resp = auth;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = extras.getInt(EXTRA_ERR_CODE, 0);
        resp.errStr = extras.getString(EXTRA_ERR_STR);
        if (handler != null) {
            handler.onResp(resp);
        }
        return true;
    }
}
