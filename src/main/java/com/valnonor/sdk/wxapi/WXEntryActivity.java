/*
 * Receives WeChat callbacks for this app and turns a successful authorization into a signed-in
 * WeChat user held in static fields of BaseApplication. A success response's code is built into
 * the static codeRequest URL, and a background thread fetches it and posts the reply to handlerWX
 * on the main thread. That handler parses the token reply, stores openid, expires_in and unionid,
 * and builds userRequest. A second thread then fetches the profile for handlerWeChatUserInfo,
 * which stores nickname and head image URL and closes the activity. Each handler is created before
 * its thread starts, because the thread sends to that handler field; failures set
 * BaseApplication.status to 401 and close the activity.
 */
package com.valnonor.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnonor.sdk.domain.WeiXinInfo;
import com.valnonor.sdk.util.BaseApplication;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.NetworkManage;
import com.valnonor.sdk.util.UConstants;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private final static String TAG = WXEntryActivity.class.getSimpleName();

	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;
	/**
	 * Static, written by getCodeRequest before the token thread starts and read by
	 * WXGetAccessToken on that thread.
	 */
	private static String codeRequest;
	/**
	 * Static, written on the main thread just before the profile thread starts, which reads it in
	 * getUserWeChatData.
	 */
	private static String userRequest;
	private Thread thread;
	private Handler handlerWeChatUserInfo;
	private JSONObject wxgson;
	private Context mContext = WXEntryActivity.this;
	private Thread threadUserInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, UConstants.WX_APP_ID, false);
		// Dispatches the launching intent to onReq or onResp on this object.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Incoming requests are not processed; the activity just closes.
		finish();
	}

	// Result of the WeChat authorization request
	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp != null) {
			// Kept in BaseApplication so other code can read the last response.
			BaseApplication.resp = baseResp;
			switch (BaseApplication.resp.errCode) {
			case 0:
				// On errCode 0 the response is treated as an authorization result and cast to read
				// its code.
				String code = ((SendAuth.Resp) BaseApplication.resp).code;
				Logger.msg("\u7b2c\u4e09\u65b9\u767b\u5f55\u83b7\u53d6code="+code);
				// Called for its side effect of setting the static codeRequest that the token
				// thread reads; the returned string is not kept here.
				WXEntryActivity.getCodeRequest(code);
				// handlerWX is created here, on the main thread, so it exists before the thread
				// sends to it and its handleMessage runs on the main thread.
				handlerWeChat();
				thread = new Thread(downloadRun);
				thread.start();

				break;
			// Each non-success branch marks the sign-in as 401 and shows a toast; showToast also
			// closes the activity.
			case -2:
				BaseApplication.status = 401;
				String errCancel = "\u53d1\u9001\u53d6\u6d88";
				showToast(errCancel);
				break;
			case -4:
				BaseApplication.status = 401;
				String errDenied = "\u53d1\u9001\u88ab\u62d2\u7edd";
				showToast(errDenied);
				break;
			default:
				BaseApplication.status = 401;
				String err = "\u53d1\u9001\u8fd4\u56de";
				showToast(err);
				break;
			}
		}
	}

	// Builds the access token request URL from the authorization code
	public static String getCodeRequest(String code) {
		String result = null;
		// String.replace swaps every occurrence of each placeholder with the encoded value; a code
		// "a b" becomes "a+b".
		codeRequest = UConstants.GET_CODE_REQUEST.replace("APPID",
				WXEntryActivity.urlEnodeUTF8(UConstants.WX_APP_ID));
		codeRequest = codeRequest.replace("SECRET",
				WXEntryActivity.urlEnodeUTF8(UConstants.WX_APP_SECRET));
		codeRequest = codeRequest.replace("CODE",
				WXEntryActivity.urlEnodeUTF8(code));
		result = codeRequest;
		return result;
	}

	public Runnable downloadRun = new Runnable() {
		@Override
		public void run() {
			WXGetAccessToken();
		}
	};

	// Requests access_token and openid on a background thread
	private void WXGetAccessToken() {
		try {
			String result = null;
			// If this throws, no message is sent and handlerWX never runs.
			result = NetworkManage.getInstance().doGetHttpResponse(codeRequest);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("token", result);
			msg.setData(bundle);
			handlerWX.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handlerWX;

	private void handlerWeChat() {
		handlerWX = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				String data = b.getString("token");
				try {
					// An unparseable reply becomes an empty object, so the reads below fail and
					// access_token stays null.
					wxgson = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
					wxgson = new JSONObject();
				}

				WeiXinInfo weixininfo = new WeiXinInfo();
				try {
					// Keys are read in order and the first missing one stops the rest; a reply
					// lacking only unionid still keeps token, openid, expiry, refresh token and
					// scope.
					weixininfo.access_token = wxgson.getString("access_token");
					weixininfo.openid = wxgson.getString("openid");

					weixininfo.expires_in = wxgson.getInt("expires_in");
					weixininfo.refresh_token = wxgson.getString("refresh_token");
					weixininfo.scope = wxgson.getString("scope");
					weixininfo.unionid = wxgson.getString("unionid");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply without a token (an error reply, or no JSON at all) ends the sign-in as refused.
				if (weixininfo.access_token == null) {
					BaseApplication.status = 401;
					finish();
					return;
				}
				Logger.msg("weixininfo="+weixininfo.toString());
				BaseApplication.openid = weixininfo.openid;
				BaseApplication.expires_in = weixininfo.expires_in;
				BaseApplication.unionid = weixininfo.unionid;
				Logger.msg("\u5fae\u4fe1\u7b2c\u4e09\u65b9\u767b\u5f55openID="+weixininfo.openid);
				String get_user_info_url = WXEntryActivity.getUserInfo(
						weixininfo.access_token, weixininfo.openid);
				// Stored statically because the profile thread reads userRequest, not the local
				// URL.
				userRequest = get_user_info_url;
				WXGetUserInfo(get_user_info_url);
			}
		};

	}

	// Fetches the user's profile on a background thread
	private void WXGetUserInfo(final String listUrl) {
		// Same ordering as the token step: the handler must exist before the thread that sends to
		// it starts.
		handlerUserInfo();

		threadUserInfo = new Thread(downloadWeChatUserInfo);
		threadUserInfo.start();
	}

	private void handlerUserInfo() {
		handlerWeChatUserInfo = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				String data = b.getString("user");
				// Set before parsing, so the login type is recorded even when the profile reply
				// cannot be parsed.
				BaseApplication.loginType="weixin";
				JSONObject json;
				try {
					json = new JSONObject(data);
					// If nickname is missing, headimgurl is not read either.
					BaseApplication.nickname=json.getString("nickname");
					BaseApplication.headimgurl=json.getString("headimgurl");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The activity closes after every profile reply, whether parsing succeeded or not.
				WXEntryActivity.this.finish();
			}

		};

	}

	public Runnable downloadWeChatUserInfo = new Runnable() {
		@Override
		public void run() {
			getUserWeChatData();
		}
	};

	private void getUserWeChatData() {
		try {

			String result = null;
			result = NetworkManage.getInstance().doGetHttpResponse(userRequest);
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("user", result);
			msg.setData(bundle);
			handlerWeChatUserInfo.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getUserInfo(String access_token, String openid) {
		String result = null;
		// Same placeholder substitution as getCodeRequest, with both values URL-encoded as UTF-8.
		String getUserInfo = UConstants.GET_USER_INFO.replace("ACCESS_TOKEN",
				urlEnodeUTF8(access_token));
		getUserInfo = getUserInfo.replace("OPENID", urlEnodeUTF8(openid));
		result = getUserInfo;

		return result;
	}

	/**
	 * URL-encodes the string as UTF-8; returns the input unchanged on failure.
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

	private void showToast(String text) {
		// Every error branch of onResp ends here, so the activity closes right after the toast is
		// queued.
		Toast.makeText(WXEntryActivity.this, text, Toast.LENGTH_LONG).show();
		finish();
	}

}
