/*
 * Wraps the SDK's HTTP calls behind one shared instance. The endpoint methods assemble parameters
 * from their arguments and from the static session fields of ValnonorSDKAppService, send them, and
 * turn the reply into a domain result. JSON requests go through doRequest, which encodes and gzips
 * the body, and their replies come back through unzip, which gunzips and decodes them. Form posts
 * (doRequest2) and GET calls (doRequest1) are read back instead as plain UTF-8 text by
 * stream2jobject. The three transport methods each try twice, pausing three seconds after each
 * failure, and return null when both attempts fail. Most parsers turn a null or unparsable reply
 * into an empty or null result, and the network calls block the calling thread.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.DjqEdResult;
import com.valnonor.sdk.domain.DjqRecordResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.MyCouponResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.SystemMessageResult;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.domain.YuYueResult;
import com.valnonor.sdk.domain.ZBCResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoint methods are instance methods but read no instance state. Everything they send comes
 * from their arguments or from ValnonorSDKAppService's static fields, so one instance can serve
 * every caller.
 */
public class GetDataImpl {
	/**
	 * Log tag used only by the Log.i call in LoginPhone; the other logging goes through
	 * Logger.msg.
	 */
	private static final String TAG = "GetDataImpl";
	/**
	 * The single shared instance handed out by getInstance; it is replaced whenever it or ctx is
	 * null.
	 */
	private static GetDataImpl getdataImpl;
	/**
	 * Static, so the Context passed to the latest constructor call is kept for the life of the
	 * process and is shared by every holder of the instance.
	 */
	private static Context ctx;

	/**
	 * Private, so instances come only from getInstance. It overwrites the static ctx, so a second
	 * construction changes the Context seen by every holder.
	 */
	private GetDataImpl(Context ctx) {
		GetDataImpl.ctx = ctx;
	}

	public static GetDataImpl getInstance(Context _ctx) {
		// Testing ctx as well as the instance means that a first call with a null Context leaves
		// ctx null, and each later call then builds a fresh instance until a non-null Context
		// arrives. Once both are set, later arguments are ignored and the first Context stays.
		if (getdataImpl == null || GetDataImpl.ctx == null) {
			getdataImpl = new GetDataImpl(_ctx);
		}
		return getdataImpl;
	}

	/**
	 * 提交jason数据，返回相应的inputstream
	 * @param url
	 * @param data：jsonStr
	 * @return
	 */
	public InputStream doRequest(String url ,String data){
		// The client comes from NewHttpsClient. If that yields null, no request is attempted and
		// the caller gets null, the same result as two failed attempts.
		HttpClient client = NewHttpsClient.getHttpClient();
		if (client == null) return null;
		
		InputStream stream = null;
		HttpPost post = new HttpPost(url);
		post.setHeader("content-type", "text/html");
		Logger.msg("request url:::" + url);
		Logger.msg("request data:::" + data);
		// A null data string sends the POST with no body. Otherwise the text goes through
		// Encrypt.encode, is turned into bytes with the platform default charset and is
		// gzip-compressed. unzip undoes these steps on the reply in reverse order: gunzip first,
		// then Encrypt.decode.
		if (data != null) {
			String param = Encrypt.encode(data);
			HttpEntity _entity = new ByteArrayEntity(compress(param.getBytes())); 
			post.setEntity(_entity);
		}
		HttpResponse result;
		int count = 0;
		// At most two attempts. A non-200 status or an I/O failure counts as a failed attempt and
		// is followed by a 3000 ms sleep, including after the second attempt. Example: a 500 and
		// then a timeout go count 0 → 1, sleep, count 1 → 2, sleep, the loop exits and null is
		// returned after about 6 s plus network time.
		while (count < 2) {
			try {
				result = client.execute(post);
				if (result.getStatusLine().getStatusCode() == 200) {
					// The content stream is returned unread and the caller owns it. unzip closes
					// it through GZIPInputStream.close, and stream2jobject closes it with
					// is.close.
					stream = result.getEntity().getContent();
					return stream;
				}
			} catch (ClientProtocolException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
			count++;
			try {
				// The interrupt is logged and swallowed. An interrupted thread still goes on to
				// the next attempt, and the interrupt flag is not restored.
				Thread.currentThread().sleep(3000);
			} catch (InterruptedException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**GET方式
	 * @param url
	 * @return
	 */
	public InputStream doRequest1(String url){
		// Follows the same client, retry and stream-ownership rules as doRequest. It sends a GET
		// with no body, so every parameter must already be in url; callers build it by
		// concatenating the values as given.
		HttpClient client = NewHttpsClient.getHttpClient();
		if (client == null) return null;
		
		HttpGet get = new HttpGet(url);
		get.setHeader("content-type", "text/html");
		Logger.msg("request url:::" + url);

		InputStream stream = null;
		HttpResponse result;
		int count = 0;
		while (count < 2) {
			try {
				result = client.execute(get);
				if (result.getStatusLine().getStatusCode() == 200) {
					stream = result.getEntity().getContent();
					return stream;
				}
			} catch (ClientProtocolException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
			count++;
			try {
				Thread.currentThread().sleep(3000);
			} catch (InterruptedException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 提交map数据，返回相应的inputstream
	 * @param url
	 * @param data：List<NameValuePair>
	 */
	public InputStream doRequest2(String url ,List<NameValuePair> data){
		// Follows the same retry rules as doRequest. The body is a URL-encoded UTF-8 form and is
		// neither encoded nor compressed, and replies to these calls are read by stream2jobject
		// rather than unzip.
		HttpClient client = NewHttpsClient.getHttpClient();
		if (client == null) return null;
		
		HttpPost post = new HttpPost(url);
		post.setHeader("content-type", "application/x-www-form-urlencoded");
		InputStream stream = null;
		Logger.msg("request url:::" + url);
		// data must be non-null, because it is logged with toString() before the entity is built.
		Logger.msg("request data:::" + data.toString());
		try {
			// UTF-8 support is required of every Java platform, so this catch is practically never
			// reached. If it were, the POST would go out without a body.
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpResponse result;
		int count = 0;
		while (count < 2) {
			try {
				result = client.execute(post);
				if (result.getStatusLine().getStatusCode() == 200) {
					stream = result.getEntity().getContent();
					return stream;
				}
			} catch (ClientProtocolException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
			count++;
			try {
				Thread.currentThread().sleep(3000);
			} catch (InterruptedException e) {
				Logger.msg("网络连接异常");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 数据压缩
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] compress(byte[] data) {
		// Returns the gzip form of data, or null if compression throws. The stream overload closes
		// the GZIPOutputStream and with it baos; closing a ByteArrayOutputStream has no effect, so
		// its contents stay readable.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 压缩
			compress(bais, baos);
			// Read only after compress has returned, because finish() inside it writes the gzip
			// trailer. A snapshot taken earlier would be truncated.
			byte[] output = baos.toByteArray();
			baos.flush();
			baos.close();
			bais.close();
			return output;
		} catch (Exception e) {
			Logger.msg("数据压缩异常!");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies is into a gzip stream over os in 1024-byte chunks. finish() writes the trailer, and
	 * close() also closes os, while is is left open for the caller to close.
	 */
	public static void compress(InputStream is, OutputStream os)
			throws Exception {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
		gos.close();
	}

	/**
	 * Posts the current username, channel, game id, the active trumpetusername and the device
	 * imeil as a form. It returns the raw reply text from stream2jobject, which is an empty string
	 * rather than null when the request fails.
	 */
	public String SendMessageTrumper() {
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
		datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
		datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
		datas.add(new BasicNameValuePair("xh",ValnonorSDKAppService.userinfo.trumpetusername));
		datas.add(new BasicNameValuePair("login_device","2"));
		datas.add(new BasicNameValuePair("imeil",ValnonorSDKAppService.dm.imeil));
		InputStream stream = doRequest2("http://api.example/sdkapicoupon2/index/adddllog",datas);
		String str = stream2jobject(stream);
		return str;
	}

	
	/**
	 * 保存登录时间
	 * 
	 * @return
	 */
	public ResultCode sendtime() {
		// The result starts as an empty ResultCode and is filled by parseWXJson only when a reply
		// decodes. A missing reply or a swallowed JSONException leaves it unfilled, so a failure
		// cannot be told apart by a null check.
		ResultCode result = new ResultCode();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("n", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("g", ValnonorSDKAppService.gameid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/setTime", jsonObject.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject json = new JSONObject(str);
				result.parseWXJson(json);
			}
		} catch (JSONException e) {
		}
		return result;
	}

	
	
	
	/**
	 * 文件解压,得到原始json字符串
	 * 
	 * @param in
	 * @return
	 */
	public static String unzip(InputStream in) {
		// Returns the decoded reply text, or null when in is null or reading fails. A stream that
		// is not gzip data makes the GZIPInputStream constructor throw an IOException, which also
		// ends in null.
		try {
			if (in == null) {
				Logger.msg("没有输入流========");
				return null;
			}
			GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(
					in));
			Logger.msg("文件解压成功");

			int len;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// At the end of the data, read returns -1, which ends the loop. With a non-empty
			// buffer it does not return 0 before then, so no data is cut short.
			while ((len = gin.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			gin.close();
			out.close();
			// The bytes become text with the platform default charset before Encrypt.decode sees
			// them, mirroring the getBytes() call in doRequest.
			String str_result = new String(out.toByteArray());
			// In debug mode the text is decoded a second time just for the log line. The returned
			// value comes from its own decode call below.
			if (UConstants.isdebug) {
				Logger.msg("service back data:" + Encrypt.decode(str_result));
			}
			return Encrypt.decode(str_result);
		} catch (IOException e) {
			Logger.msg("解压文件异常:" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isNetWorkConneted(Context ctx) {
		// Returns true only when an active network exists, reports connected or connecting, and is
		// also available. A missing service, no active network, or any exception, such as the one
		// a null ctx raises, gives false.
		try {
			ConnectivityManager cmr = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cmr != null) {
				NetworkInfo networkinfo = cmr.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isConnectedOrConnecting())
					return networkinfo.isAvailable();
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取电话和QQ
	 */
	public void getTelAndQQ() {
		// Fills five static service fields of ValnonorSDKAppService from the reply, and leaves
		// them unchanged when the request fails and str is null. The data field holds a JSON
		// object encoded as a string, so it is parsed a second time. Keys that are absent or JSON
		// null fall back to the literal defaults written on each line.
		try {
			Logger.msg("ValnonorSDKManager:::获取qq与tel");
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("z", ValnonorSDKAppService.appid);
			jsonParam.put("f", ValnonorSDKAppService.agentid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Service/getkefu",jsonParam.toString());

			String str = unzip(stream);
			if (str != null) {
				JSONObject jsonObject = new JSONObject(str);
				String tel_qq_str = jsonObject.getString("data");
				jsonObject = new JSONObject(tel_qq_str);
				ValnonorSDKAppService.service_tel = jsonObject.isNull("z") ? "13800000000" : jsonObject.getString("z");
				ValnonorSDKAppService.service_qq = jsonObject.isNull("b") ? "123456789" : jsonObject.getString("b");
				ValnonorSDKAppService.ttbrate = jsonObject.isNull("c") ? 10: jsonObject.getInt("c");
				ValnonorSDKAppService.notice = jsonObject.isNull("d") ? "" : jsonObject.getString("d");
				ValnonorSDKAppService.isgift = jsonObject.isNull("e") ? 0: jsonObject.getInt("e");
			}
		} catch (Exception e) {
			// On any exception only service_tel and service_qq are reset to their defaults;
			// ttbrate, notice and isgift keep what they held. Example: if c is present but not a
			// number, getInt throws after tel and qq were set from the reply, and this block then
			// overwrites both with the defaults.
			ValnonorSDKAppService.service_tel = "13800000000";
			ValnonorSDKAppService.service_qq = "123456789";
			e.printStackTrace();
		}
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public ResultCode register(String username, String pwd) {
		// Sends username and password together with the game, device, channel and app ids under
		// short keys, and regJson parses the reply. A null reply or a JSONException leaves an
		// unfilled ResultCode.
		ResultCode result = new ResultCode();
		try {
			JSONObject jasonStr = new JSONObject();
			jasonStr.put("z", username);
			jasonStr.put("b", pwd);
			jasonStr.put("c", "2");
			jasonStr.put("d", ValnonorSDKAppService.gameid);
			jasonStr.put("e", ValnonorSDKAppService.dm.imeil);
			jasonStr.put("f", ValnonorSDKAppService.agentid);
			jasonStr.put("x", ValnonorSDKAppService.appid);
			jasonStr.put("h", ValnonorSDKAppService.dm.deviceinfo);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/register", jasonStr.toString());
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("注册返回数据 = :" + str);
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.regJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**手机注册
	 * @param jsonStr
	 * @return
	 */
	public ResultCode mobileRegister(String jsonStr){
		// The caller builds the whole JSON body, so this method adds nothing to the payload. The
		// request is sent before the try block, and the reply is parsed with regJson as in
		// register.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/phoneRegister", jsonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("test = :" + str);
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.regJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**微信第三方登录
	 * @return
	 */
	public ResultCode WeixinLogin(String jsonStr){
		// Same flow as mobileRegister against the bang_handle endpoint. This reply is also parsed
		// with regJson, not parseLoginJson.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/Login/bang_handle", jsonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("微信第三方登录 = :" + str); 
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.regJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	
	/**获取验证码
	 * @param jsonStr
	 * @return
	 */
	public ResultCode getIdentifyCode(String jsonStr){
		// Same flow as mobileRegister, except that the decoded reply is logged on every call
		// rather than only when isdebug is set.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/yzm",jsonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("验证码错误返回数据= :" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.regJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	public String searchLoginUserinfoByImel(String appid,String imei){
		// Returns the decoded reply text unparsed, so callers do their own parsing. It returns
		// null on a network or gzip failure, or when building the request JSON throws.
		JSONObject json = new JSONObject();
		try {
			json.put("z", appid);
			json.put("b", imei);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/sdk/searchUserBuImeil.php", json.toString());
			String result = unzip(stream);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * 登陆申请
	 * 
	 * @return
	 */
	public ResultCode login(String jasonStr) {
		// The caller builds the JSON body. parseLoginJson parses the reply; quickLogin, LoginPhone
		// and visitorLogin use the same parser, so a change there affects all four.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/dologin", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseLoginJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 实名认证请求
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode identify(String jasonStr) {
		// The reply is parsed with parseTTBTwoJson, the same parser refreshTTB and refreshDjq use.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/Login/idcheck", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("实名认证返回数据：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseTTBTwoJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否启用小号系统请求
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode gettrumpet(String jasonStr) {
		// gettrumpet and addtrumpet both parse with parseTrumpetJson. They differ only in endpoint
		// and log text.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/xiaohao", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("小号返回数据：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseTrumpetJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否自动生成小号请求
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode addtrumpet(String jasonStr) {
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/addxiaohao", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("添加小号返回数据：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseTrumpetJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 修改小号名称
	 * 
	 * @param xiaohao
	 * @param nickname
	 * @return
	 */
	public ABCResult changeTrumpet(String xiaohao, String nickname) {
		// Starts with an empty ABCResult, which Gson's mapping of the reply replaces. The reply is
		// parsed into a JSONObject and printed back before Gson reads it, so text that is not a
		// JSON object fails with a caught JSONException and the empty result is returned.
		ABCResult reslut = new ABCResult();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("username", ValnonorSDKAppService.userinfo.username);
			jsonParam.put("gid", ValnonorSDKAppService.gameid);
			jsonParam.put("appid", ValnonorSDKAppService.appid);
			jsonParam.put("xiaohao", xiaohao);
			jsonParam.put("nickname", nickname);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkhome/editxiaohao", jsonParam.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject detailObject = new JSONObject(str);
				Gson gson = new Gson();
				// Gson's own mapping errors are unchecked exceptions, and this catch does not
				// handle them.
				reslut = gson.fromJson(detailObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reslut;
	}

	/**
	 * 公告栏请求
	 * 
	 * @param jasonStr
	 * @return
	 */
	public ResultCode getNoticeBoard(String jasonStr) {
		// The reply is parsed with parseNoticeBoardJson, shared with getNoticeBoardMsgChange,
		// which differs only in endpoint.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkmsg/getmsg", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("登陆返回数据：" + str);
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseNoticeBoardJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取游戏攻略信息
	 */
	public GongLueResult GetGonglueDatas(String num, String pagecode) {
		GongLueResult gongLueResult = new GongLueResult();
		try {
			// GET with gid, num and pagecode in the query string. If the request fails, the empty
			// GongLueResult created above is returned.
			InputStream stream = doRequest1("http://api.example/sdkapicoupon2/News/lists?gid="
							+ ValnonorSDKAppService.gameid + "&num=" + num+ "&pagecode=" + pagecode);
			// stream2jobject returns "" rather than null when the request fails. The null check
			// below therefore passes, and the JSONException from parsing "" is what sends a
			// failure into the catch.
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				gongLueResult = gson.fromJson(josnObject.toString(),GongLueResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gongLueResult;
	}

	/**
	 * 游戏福利
	 * 
	 * @return
	 */
	public FuLiResult GetFuli() {
		// Form post of the user, game, channel and app ids. On any failure the empty FuLiResult is
		// kept.
		FuLiResult fuLiResult = new FuLiResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkdetail/fuli",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				fuLiResult = gson.fromJson(josnObject.toString(),FuLiResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fuLiResult;
	}
	
	/**
	 * 获取游戏礼包
	 * 
	 * @return
	 */
	public GiftResult GetGift(int num) {
		// num is sent as decimal text under lx; for example, 2 becomes "2". On failure the empty
		// GiftResult is returned.
		GiftResult giftResult = new GiftResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
			datas.add(new BasicNameValuePair("lx",num+""));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkdetail/card",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				giftResult = gson.fromJson(josnObject.toString(),GiftResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return giftResult;
	}
	
	/**
	 * 游戏活动
	 * 
	 * @return
	 */
	public ActivityResult GetActivityList(int pagecode) {
		// pagecode is sent as decimal text and type is fixed to an. On failure the empty
		// ActivityResult is returned.
		ActivityResult activityResult = new ActivityResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("pagecode",pagecode+""));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkdetail/gameActivity",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				activityResult = gson.fromJson(josnObject.toString(),ActivityResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityResult;
	}
	
	/**
	 * 获取攻略点评
	 * 
	 * @return
	 */
	public CommentResult GetComment1(int pagecode,String px) {
		// pagecode is sent as decimal text and px is passed through unchanged. On failure the
		// empty CommentResult is returned.
		CommentResult commentResult = new CommentResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("pagecode",pagecode+""));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			datas.add(new BasicNameValuePair("px",px));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkcomments/get",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				commentResult = gson.fromJson(josnObject.toString(),CommentResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentResult;
	}
	
	
	/**
	 * 获取游戏点评
	 * 
	 * @return
	 */
	public CommentResult GetComment(String id,String pagecode) {
		// id is sent under comments_id together with the fixed user, game and channel fields. It
		// shares CommentResult with GetComment1, and both return the empty result on failure.
		CommentResult commentResult = new CommentResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("pagecode",pagecode+""));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			datas.add(new BasicNameValuePair("comments_id",id));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkcomments/listscomments",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				commentResult = gson.fromJson(josnObject.toString(),CommentResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentResult;
	}
	
	/**
	 * 评论提交
	 * 
	 * @return
	 */
	public ABCResult SumbitComment(String content) {
		// Both overloads post to the same commit endpoint. This one sends no pid, and the
		// two-argument overload adds one; that is the only request-level difference between a
		// comment and a reply.
		ABCResult result = new ABCResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			datas.add(new BasicNameValuePair("content",content));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkcomments/commit",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 评论回复
	 * 
	 * @return
	 */
	public ABCResult SumbitComment(String content,String pid) {
		ABCResult result = new ABCResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			// Concatenating with "" turns a null pid into the text "null" rather than leaving the
			// field out.
			datas.add(new BasicNameValuePair("pid",pid+""));
			datas.add(new BasicNameValuePair("content",content));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkcomments/commit",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取红包活动地址
	 * 
	 * @return
	 */
	public String getredGiftUrl()
	{
		// Returns the raw reply body, or an empty string when the request fails; nothing is parsed
		// here.
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
		datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
		InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Agreement/getinformationurl",datas);
		String str = stream2jobject(stream);
		return str;
	}
	
	/**用户中心初始化
	 * @return
	 */
	public UserCencerResult GetUserCencer()
	{
		JSONObject jsonObject = new JSONObject();
		// Unlike the list methods, the result starts as null, so callers get null when the request
		// fails or the reply does not parse. jsonObject is reused to hold the reply.
		UserCencerResult result=null;
		try {
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("appid",ValnonorSDKAppService.appid);
			jsonObject.put("gid",ValnonorSDKAppService.gameid);
			jsonObject.put("cpsId",ValnonorSDKAppService.agentid);
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/sdkhome/index", jsonObject.toString());
			String str = unzip(stream);
			Logger.msg("str:  "+str);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), UserCencerResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**单张优惠券领取
	 * @param cid
	 * @return
	 */
	public ABCResult ReceiveCouponOne(String cid)
	{
		// Returns null on failure, and a JSONException is dropped without logging.
		ABCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("cid", cid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkdetail/getcoupon", jsonObject.toString());
			String str = unzip(stream);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**全部优惠券一键领取
	 * @return
	 */
	public ABCResult ReceiveCouponAll()
	{
		// Same as ReceiveCouponOne, but the request is keyed by game id instead of a coupon id.
		ABCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("gid", ValnonorSDKAppService.gameid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkdetail/getcouponall", jsonObject.toString());
			String str = unzip(stream);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**ptb支付宝充值
	 * @param money
	 * @return
	 */
	public ZBCResult PtbAliPay(double money)
	{
		// money is sent as text made by string concatenation, so 6.0 goes out as "6.0" and 0.1 as
		// "0.1". imeil here comes from userinfo, not from the device record dm that register uses.
		// Returns null on failure.
		ZBCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("z", "zfb");
			jsonObject.put("b", money+"");
			jsonObject.put("c", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("os", "an");
			jsonObject.put("h", ValnonorSDKAppService.userinfo.imeil);
			jsonObject.put("j", ValnonorSDKAppService.appid);
			jsonObject.put("k", ValnonorSDKAppService.agentid);
			InputStream sm = doRequest("http://api.example/sdkapicoupon2/Alipay/alipay", jsonObject.toString());
			String str = unzip(sm);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ZBCResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**ptb微信充值
	 * @param money
	 * @return
	 */
	public ZBCResult PtbWXPay(double money)
	{
		// The payload is identical to PtbAliPay apart from the z value. The endpoint comes from
		// UConstants.wx_buy_ptb instead of a literal URL.
		ZBCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("z", "wx");
			jsonObject.put("b", money+"");
			jsonObject.put("c", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("os", "an");
			jsonObject.put("h", ValnonorSDKAppService.userinfo.imeil);
			jsonObject.put("j", ValnonorSDKAppService.appid);
			jsonObject.put("k", ValnonorSDKAppService.agentid);
			InputStream sm = doRequest(UConstants.wx_buy_ptb, jsonObject.toString());
			String str = unzip(sm);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ZBCResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**小号列表
	 * @return
	 */
	public FloatTrumpetResult GetTrumpetList()
	{
		// Sends username, game and app ids. Returns null when the request fails or the reply is
		// not a JSON object.
		FloatTrumpetResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("gid", ValnonorSDKAppService.gameid);
			jsonObject.put("appid", ValnonorSDKAppService.appid);
			InputStream sm = doRequest("http://api.example/sdkapicoupon2/Sdkhome/myxiaohao", jsonObject.toString());
			String str = unzip(sm);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), FloatTrumpetResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**预约游戏列表
	 * @param pagecode
	 * @return
	 */
	public YuYueResult GetYuYueList(String pagecode)
	{
		// GetYuYueList and GetMyYuYueList send the same four form fields and differ only in
		// endpoint. Both return null on failure.
		YuYueResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("pagecode",pagecode));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/bookinglist",datas);
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),YuYueResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**我的预约游戏
	 * @param pagecode
	 * @return
	 */
	public YuYueResult GetMyYuYueList(String pagecode)
	{
		YuYueResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("pagecode",pagecode));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/mybookinglist",datas);
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),YuYueResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**获取手机验证码
	 * @param format
	 * @return
	 */
	public ABCResult GetPhoneYzm(String format,String phoneNumber)
	{
		// format is sent as type and phoneNumber as sj. This variant also sends the current
		// username, which makes it read userinfo.
		ABCResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("type",format));
			datas.add(new BasicNameValuePair("sj",phoneNumber));
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/yzm",datas);
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),ABCResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**获取手机验证码，绑定手机需要，正常登陆的情况下操作
	 * @param format
	 * @param phoneNumber
	 * @return
	 */
	public ABCResult GetPhoneYzm2(String format,String phoneNumber)
	{
		// Same endpoint as GetPhoneYzm but without username, so it does not touch userinfo and
		// works before any user is set.
		ABCResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("type",format));
			datas.add(new BasicNameValuePair("sj",phoneNumber));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/yzm",datas);
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),ABCResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**换绑手机号
	 * @param code
	 * @return
	 */
	public ABCResult ChangePhoneBind(String code)
	{
		// JSON body through doRequest and unzip. The result is null when the request fails or the
		// reply does not parse.
		ABCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", code);
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("cpsId", ValnonorSDKAppService.agentid);
			jsonObject.put("appid", ValnonorSDKAppService.appid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkhome/jiebang", jsonObject.toString());
			String str = unzip(stream);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**绑定手机号
	 * @param code
	 * @param tel
	 * @return
	 */
	public ABCResult BindPhone(String code,String tel)
	{
		// The verification code goes out under newcode, not code as in ChangePhoneBind. Returns
		// null on failure.
		ABCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newcode", code);
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("tel", tel);
			jsonObject.put("cpsId", ValnonorSDKAppService.agentid);
			jsonObject.put("appid", ValnonorSDKAppService.appid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkhome/bdtel", jsonObject.toString());
			String str = unzip(stream);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**找回密码
	 * @param yzm
	 * @param phone
	 * @param password
	 * @return
	 */
	public ABCResult ChangePassword(String yzm,String phone,String password)
	{
		// Sends yzm, phone, the new password and the current username. The result is null when no
		// decodable reply arrives.
		ABCResult result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("yzm", yzm);
			jsonObject.put("phone", phone);
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("password", password);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Sdkhome/forgetpassword", jsonObject.toString());
			String str = unzip(stream);
			if (str!=null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**代金券领取记录
	 * @param pagecode
	 * @param screen
	 * @param type
	 * @return
	 */
	public DjqRecordResult DjqRecordGet(String pagecode,String screen,String type)
	{
		// type only picks the endpoint: exactly "0" selects getdjqlog, and any other value selects
		// paydjqlog. A null type makes equals throw a NullPointerException, which is not caught.
		// The form's own type field is always an.
		DjqRecordResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("screen",screen));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("pagecode",pagecode));
			InputStream stream = null;
			if(type.equals("0")){
				stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/getdjqlog",datas);
			}
			else{
				stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/paydjqlog",datas);
			}
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),DjqRecordResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**Ptb 记录
	 * @param pagecode
	 * @param type
	 * @return
	 */
	public DjqRecordResult PtbRecordGet(String pagecode,String type)
	{
		// Same routing as DjqRecordGet on type, between getptblog and payptblog, with no screen
		// field. Returns null on failure.
		DjqRecordResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("pagecode",pagecode));
			InputStream stream = null;
			if(type.equals("0")){
				stream = doRequest2("http://api.example/sdkapicoupon2/Userexpand/getptblog",datas);
			}
			else{
				stream = doRequest2("http://api.example/sdkapicoupon2/Userexpand/payptblog",datas);
			}
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),DjqRecordResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**星币 记录
	 * @param pagecode
	 * @param screen
	 * @param type
	 * @return
	 */
	public DjqRecordResult StarRecordGet(String pagecode,String screen,String type)
	{
		DjqRecordResult result = null;
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			InputStream stream =null;
			// screen is sent only on the "0" branch; the other branch leaves it out. A null type
			// throws a NullPointerException here.
			if(type.equals("0")){
				datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
				datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
				datas.add(new BasicNameValuePair("type","an"));
				datas.add(new BasicNameValuePair("screen",screen));
				datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
				datas.add(new BasicNameValuePair("pagecode",pagecode));
				stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/getstarcoinlog", datas);
			}else{
				datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
				datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid));
				datas.add(new BasicNameValuePair("type","an"));
				datas.add(new BasicNameValuePair("pagecode",pagecode));
				datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
				stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/paystarcoinlog",datas);
			}
			String str = stream2jobject(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),DjqRecordResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**获取我的优惠券
	 * @param pagecode
	 * @param status
	 * @return
	 */
	public MyCouponResult GetMyCoupon(String pagecode,String status)
	{
		MyCouponResult result = null;
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
		datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
		datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
		datas.add(new BasicNameValuePair("status",status));
		datas.add(new BasicNameValuePair("pagecode",pagecode));
		datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
		
		// The request and stream2jobject run outside the try, so only parsing is guarded. A failed
		// request gives "", parsing throws, and null is returned.
		InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkhome/mycoupon",datas);
		String str = stream2jobject(stream);
		Logger.msg("str:  "+str);
		if(str!=null)
		{
			try {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(), MyCouponResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 手机快速注册
	 * 
	 * @param username
	 * @param yzm
	 * @param deviceID
	 * @param imel
	 * @param appid2
	 * @param token
	 * @param extra
	 * @param ip
	 * @return
	 */
	public ResultCode LoginPhone(String username, String yzm, String deviceID,String imel, String appid2, String token, String extra, String ip) {
		// All eight arguments go out under short keys. The reply is written to the Android log
		// with Log.i before parseLoginJson fills the result, and a swallowed JSONException leaves
		// it unfilled.
		ResultCode result = new ResultCode();
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", username);
			josnPramas.put("c", yzm);
			josnPramas.put("d", deviceID);
			josnPramas.put("e", imel);
			josnPramas.put("f", appid2);
			josnPramas.put("x", token);
			josnPramas.put("h", extra);
			josnPramas.put("i", ip);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Login/telregister", josnPramas.toString());
			String jsonStr = unzip(stream);
			if (jsonStr != null) {
				Log.i(TAG, jsonStr);
				JSONObject josnObject = new JSONObject(jsonStr);
				result.parseLoginJson(josnObject);
			}
		} catch (JSONException e1) {
		}
		return result;
	}

	/**
	 * 快速登陆申请
	 */
	public ResultCode quickLogin(JSONObject jsonParam) {
		ResultCode result = new ResultCode();
		try {
			// The caller's JSONObject is sent exactly as given; nothing is added from the session.
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Login/auto_login", jsonParam.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseLoginJson(josnObject);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * 获取可用优惠券
	 * 
	 */
	public CouponResult GetCoupon() {
		CouponResult couponResult = null;
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
		datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
		datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
		datas.add(new BasicNameValuePair("type","an"));
		datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
		
		// Runs outside the try in the same way as GetMyCoupon, so a failed request ends as null
		// through the parse exception.
		InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkdetail/couponlists",datas);
		String str = stream2jobject(stream);
		Logger.msg("str:  "+str);
		if(str!=null)
		{
			try {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				couponResult = gson.fromJson(josnObject.toString(), CouponResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return couponResult;
	}
	
	/**
	 * 评论点赞提交
	 * 
	 * @return
	 */
	public ABCResult sumbitCommentGood(String comments_id) {
		// Sends only username, app id and comments_id. On failure the empty ABCResult is returned.
		ABCResult result = new ABCResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			datas.add(new BasicNameValuePair("comments_id",comments_id));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkcomments/good",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(josnObject.toString(),ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取游戏攻略信息
	 * 
	 */
	public StrategyResult GetStrategyList(int pagecode) {
		// Same fixed form fields as GetActivityList, with pagecode as decimal text. On failure the
		// empty StrategyResult is returned.
		StrategyResult strategyResult = new StrategyResult();
		try {
			List<NameValuePair> datas = new ArrayList<NameValuePair>();
			datas.add(new BasicNameValuePair("username",ValnonorSDKAppService.userinfo.username));
			datas.add(new BasicNameValuePair("gid",ValnonorSDKAppService.gameid));
			datas.add(new BasicNameValuePair("cpsId",ValnonorSDKAppService.agentid));
			datas.add(new BasicNameValuePair("type","an"));
			datas.add(new BasicNameValuePair("pagecode",pagecode+""));
			datas.add(new BasicNameValuePair("appid",ValnonorSDKAppService.appid+""));
			InputStream stream = doRequest2("http://api.example/sdkapicoupon2/Sdkdetail/gonglue",datas);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				strategyResult = gson.fromJson(josnObject.toString(),StrategyResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strategyResult;
	}

	
	/**
	 * 游客登陆
	 * 
	 * @return
	 */
	public ResultCode visitorLogin(String jasonStr){
		// The reply is parsed with parseLoginJson, like an account login.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/visitors/visitors",
				jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("登陆返回数据：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseLoginJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * 游客登陆绑定手机号
	 * 
	 * @return
	 */
	public ResultCode visitorLoginBinding(String jasonStr){
		// The reply is parsed with parseVisitorBindingJson and logged only when isdebug is set.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/visitors/bdvisitors",
				jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("游客登陆手机绑定返回数据：" + str);
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseVisitorBindingJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	
	/**
	 * 登出提交
	 * 
	 * @param jasonStr
	 *            ：所需要登出的用户信息
	 * @return
	 */
	public ResultCode loginOut(String jasonStr) {
		Logger.msg("loginOut = :用户登出");
		// The reply is parsed with loginoutJson. A failed request still returns a non-null,
		// unfilled ResultCode.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/logout", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.loginoutJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 是否启用加速
	 * @return
	 */
	public String isStartQuick(){
		String jsonStr = "";
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("g", ValnonorSDKAppService.gameid);
			josnPramas.put("c", "an");
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/pay/getjiasu", josnPramas.toString());
			// jsonStr starts as "", but a failed request makes unzip return null. Callers
			// therefore see null on a network failure, and "" only if building the request JSON
			// throws.
			jsonStr = unzip(stream);
			Logger.msg("加速返回数据 = :" + jsonStr);
		} catch (JSONException e) {
		} 
		return jsonStr;
	}

	/**礼包领取
	 * @param cardid
	 * @return
	 */
	public GiftReceiveResult GetGiftReceive(String cardid)
	{
		// Uses the same endpoint and payload as GiftReceive but maps to GiftReceiveResult. It
		// starts from an empty result, where GiftReceive returns null on failure.
		GiftReceiveResult result = new GiftReceiveResult();
		try {
			JSONObject json = new JSONObject();
			json.put("cardid", cardid);
			json.put("username", ValnonorSDKAppService.userinfo.username);
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Card/receive",json.toString());
			String str = unzip(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				json = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(json.toString(), GiftReceiveResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取计费模式
	 * @return
	 */
	public ResultCode GetPayWay() {
		ResultCode resultCode = new ResultCode();
		JSONObject jsonparam = new JSONObject();
		// The put sits in its own try, so the request is sent even if that put fails, and it then
		// carries an empty object. The reply is parsed with oneregJson.
		try {
			jsonparam.put("z", ValnonorSDKAppService.userinfo.username);
		} catch (JSONException e1) {
		}
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/Pay/getUserSuccess",jsonparam.toString());
		String string = unzip(stream);
		if (string != null) {
			try {
				JSONObject jsondata = new JSONObject(string);
				resultCode.oneregJson(jsondata);
			} catch (JSONException e) {
			}
		}
		return resultCode;
	}
	
	/**获取一键注册用户名
	 * @return
	 */
	public ResultCode UserOneKeyRegister() {
		// Sends only the app id, and parses the reply with oneregJson, the same parser as
		// GetPayWay.
		ResultCode result = new ResultCode();
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", ValnonorSDKAppService.appid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/login/oneRegister", josnPramas.toString());
			String str = unzip(stream);
			Logger.msg("一键注册获取用户名返回数据=:" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.oneregJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**我的特币
	 * @param jasonStr
	 * @return
	 */
	public int getTTB(String jasonStr){
		// Returns the integer under b. It returns 0 when the request fails, the key is absent or
		// null, or the reply is not a JSON object. A b that is not a number makes getInt throw,
		// which also yields 0.
		int ttb = 0;
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/Ttbpay/getTTB", jasonStr);
		try {
			String str = unzip(stream);
			Logger.msg("test = www:" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				ttb = (josnObject.isNull("b")) ? 0 : josnObject.getInt("b");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ttb;
	}
	
	public ResultCode refreshTTB(String jasonStr){
		// When the reply is null, an empty JSONObject is parsed instead, so a ResultCode is still
		// built and returned. null comes back only when the reply text is not a JSON object,
		// because the exception is thrown before result is assigned.
		ResultCode result = null;
		try {
			JSONObject josnObject = new JSONObject();
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Ttbpay/getTTB", jasonStr);
			String str = unzip(stream);
			if(str!=null){
				josnObject = new JSONObject(str);
			}
			result = new ResultCode();
			result.parseTTBTwoJson(josnObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public ResultCode refreshDjq(String jasonStr){
		// Same handling as refreshTTB, including the empty-object fallback, against the getDJQ
		// endpoint.
		ResultCode result = null;
		try {
			JSONObject josnObject = new JSONObject();
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Ttbpay/getDJQ", jasonStr);
			String str = unzip(stream);
			if(str!=null){
				josnObject = new JSONObject(str);
			}
			result = new ResultCode();
			result.parseTTBTwoJson(josnObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**系统消息
	 * @param pagecode
	 * @return
	 */
	public SystemMessageResult GetMessage(int pagecode)
	{
		SystemMessageResult result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username",ValnonorSDKAppService.userinfo.username);
			jsonObject.put("channel", ValnonorSDKAppService.agentid);
			jsonObject.put("pagecode", pagecode+"");
			// The parameters travel only in the GET query string. Returns null when the request
			// fails or the reply does not parse.
			InputStream stream = doRequest1("http://api.example/sdkapicoupon2/Mynews/listnews?username=" + 
							ValnonorSDKAppService.userinfo.username + "&channel=" + ValnonorSDKAppService.agentid + "&pagecode=" + pagecode);
			String str = stream2jobject(stream);
			if (str != null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), SystemMessageResult.class);
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**消息标记为已读
	 * @param id
	 * @return
	 */
	public ABCResult MessageRead(String id)
	{
		ABCResult result =null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", ValnonorSDKAppService.userinfo.username);
			jsonObject.put("id", id);
			
			// GET with username and id in the query. Returns null on failure.
			InputStream stream = doRequest1("http://api.example/sdkapicoupon2/Mynews/news?username=" + 
							ValnonorSDKAppService.userinfo.username + "&id=" + id);
			String str = stream2jobject(stream);
			if (str != null) {
				jsonObject = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(jsonObject.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	/**开服表
	 * @param pagecode
	 * @param is_display
	 * @return
	 */
	public ServerResult getServertime(String pagecode, String is_display){
		ServerResult result = new ServerResult();
		try {
			JSONObject json = new JSONObject();
			json.put("pagecode", pagecode);
			json.put("gid", ValnonorSDKAppService.gameid);
			json.put("is_display", is_display);
			
			// type is fixed to android in the query. After mapping, the first list item's day is
			// logged. A missing or empty list is only logged, and the ServerResult is still
			// returned.
			InputStream stream = doRequest1("http://api.example/sdkapicoupon2/Server/lists2?pagecode=" + pagecode + "&is_display=" 
						+ is_display + "&gid=" + ValnonorSDKAppService.gameid + "&type=android");
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				json = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(json.toString(), ServerResult.class);
				if(result.getLists()==null || result.getLists().size() == 0){
					Logger.msg("Gson解析失败");
				}else
					Logger.msg("serverResult:  "+result.getLists().get(0).getDay());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
  
	/**
	 * 支付渠道列表
	 * 
	 * @param appid2
	 * @return
	 */
	public List<ChannelMessage> getChannelMsg(String appid2) {
		// Returns null when the request fails or the reply is not JSON. The reply text is parsed
		// again for each of the four top-level reads.
		try{
			JSONObject jsonparam = new JSONObject();
			jsonparam.put("z", appid2);
			jsonparam.put("zz", ValnonorSDKAppService.userinfo.username);
			jsonparam.put("b", ValnonorSDKAppService.gameid);
			jsonparam.put("bb", ValnonorSDKAppService.agentid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Pay/getPayWay", jsonparam.toString());
			String jsonStr = unzip(stream);
			if (jsonStr != null) {
				if(UConstants.isdebug){
					Logger.msg("支付渠道返回json=" + jsonStr);
				}
				JSONArray json_channels = new JSONObject(jsonStr).getJSONArray("data");
				// ttb, djq and startcoin are written before the channel list is built, so a later
				// failure in the loop returns null with the balances already updated. They are
				// read as text and converted, so ttb must be whole-number text such as "120";
				// "120.5" makes parseInt throw a NumberFormatException, which the JSONException
				// handler does not catch.
				ValnonorSDKAppService.ttb = Integer.parseInt(new JSONObject(jsonStr).getString("ttb"));
				ValnonorSDKAppService.djq = Double.parseDouble(new JSONObject(jsonStr).getString("djq"));
				ValnonorSDKAppService.startcoin = Double.parseDouble(new JSONObject(jsonStr).getString("xingbi"));
				List<ChannelMessage> channels = new ArrayList<ChannelMessage>();
				// Each entry maps z to an int and c, b and d to strings, with absent or null keys
				// becoming 0 or "". The constructor receives them in the order z, c, b, d.
				for(int i=0;i<json_channels.length();i++){
					JSONObject jb = json_channels.getJSONObject(i);
					ChannelMessage cm = new ChannelMessage(
							(!jb.isNull("z"))?jb.getInt("z"):0,
							(!jb.isNull("c"))?jb.getString("c"):"",
							(!jb.isNull("b"))?jb.getString("b"):"",
							(!jb.isNull("d"))?jb.getString("d"):"");
					channels.add(cm);
				}
				Logger.msg("ValnonorSDKAppService:::获取到的支付类型不为null");
				return channels;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 充值
	 * 
	 * @return
	 */
	public ResultCode alipay2server31(String type, double amount,String cid, String username,String trumpetusername ,String roleid,
			String serverid, Double discount, Double cost_price, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// amount, discount and cost_price go out as JSON numbers. A null discount, cost_price or
		// string argument drops its key, because org.json's put with a null value removes the
		// mapping. result stays null until a reply decodes, and parseAlipayJson then fills a new
		// ResultCode.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("cid", cid);//选择的优惠券的id
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			
			if(UConstants.isdebug){
				Logger.msg("json :" + josnPramas.toString());
			}
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Alipayappother/apppay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 通过用户名获取充值记录
	 * 
	 * @param username
	 * @param appid2
	 * @return
	 */
	public String searchOrderByUsername(String username,String type,String appid2,int page){
		// Returns the decoded reply text unparsed, or null on failure. page goes out as a JSON
		// number.
		try {
			JSONObject json = new JSONObject();
			json.put("z", username);
			json.put("c", type);
			json.put("b",appid2);
			json.put("d", page);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/pay/payRecords", 
					json.toString());
			return unzip(stream);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 支付宝充值
	 * 
	 * @return
	 */
	public ResultCode alipay2server(String type, double amount,String cid, String username,String trumpetusername ,String roleid,
			String serverid, Double discount, Double cost_price, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same payload and parser as alipay2server31, posted to Alipayapp/apppay instead of
		// Alipayappother/apppay.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("cid", cid);//选择的优惠券的id
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			
			if(UConstants.isdebug){
				Logger.msg("json :" + josnPramas.toString());
			}
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Alipayapp/apppay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 海贝付充值支付宝
	 * @return
	 */
	public ResultCode haiBeiAlipayserver(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Sends fewer fields than alipay2server, with no cid, trumpet name, discount or cost
		// price, and adds a fixed os value. The reply is parsed with parseAlipayJson, and the
		// payload is logged on every call.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("os", "an");
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			
			Logger.msg("json :" + josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Haibeifu/pay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取交易数据
	 * @param pagecode
	 * @return
	 */
	public DealResult getdealdata(String pagecode) {
		DealResult dealResult = new DealResult();
		try {
			// The request uses only the GET query; the JSON built here is replaced by the reply.
			// On failure the empty DealResult is returned.
			JSONObject json = new JSONObject();
			json.put("pagecode", pagecode);
			json.put("gid", ValnonorSDKAppService.gameid);
			InputStream stream = doRequest1("http://api.example/sdkapicoupon2/Transaction/lists?pagecode="
							+ pagecode + "&gid=" + ValnonorSDKAppService.gameid);
			String str = stream2jobject(stream);
			Logger.msg("str:  "+str);
			if (str != null) {
				json = new JSONObject(str);
				Gson gson = new Gson();
				dealResult = gson.fromJson(json.toString(), DealResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dealResult;
	}
	
	/**InputStream转换为json字符串，数组包装为{"jarray":[...]}
	 * @param is
	 * @return
	 */
	public static String stream2jobject(InputStream is){
		// Reads the whole stream as UTF-8 and closes it, and returns "" when is is null or reading
		// fails. A body whose first character is [ is wrapped so it can be parsed as an object:
		// [1,2] becomes {"jarray":[1,2]}. Only the first character is checked, so whitespace
		// before [ leaves the body unwrapped. Each body is logged at error level.
		String str = "";
		if (is != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			try {
				while ((length = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, length);
				}
				is.close();
				String body = bytes.toString("UTF-8");
				if (body.length() > 0 && body.charAt(0) == '[') {
					Log.e("str:","{\"jarray\":" + body + "}");
					return "{\"jarray\":" + body + "}";
				}
				Log.e("str:", body);
				return body;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	
	/**
	 * Queries the status of orderid. The reply goes through parseAlipayJson, the parser the pay
	 * calls use, and the result is null if nothing decodes.
	 */
	public ResultCode haiBeiStatusServer(String username, String roleid,
			String gameid, String orderid,String appid, String agent) {
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("f", gameid);
			josnPramas.put("x",orderid);//o
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			
			Logger.msg("json :" + josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Haibeifu/orderidstatus", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 威富通H5微信充值
	 * 
	 * @return
	 */
	public ResultCode WFTServer(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same twelve fields as WPServer, without os or fcallbackurl. The reply is parsed with
		// parseWXJson.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			
			if(UConstants.isdebug){
				Logger.msg("盛付通h5json :" + josnPramas.toString());
			}
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Weifutong/pay",josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 微信H5充值
	 * @return
	 */
	public ResultCode chargeWXH532(String type, double amount,String cid ,String username,String trumpetusername ,String roleid,
			String serverid, Double discount, Double cost_price, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same fields as alipay2server31, including cid, discount and cost_price. The reply is
		// parsed with parseWXH5payJson, and both payload and reply are logged on every call.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("cid", cid);
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:"+josnPramas.toString());
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Wxh5other/h5pay", josnPramas.toString());
			String str = unzip(stream);
			Logger.msg("金猪宝请求本地服务器数据2:"+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseWXH5payJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * WP充值
	 * @return
	 */
	public ResultCode WPServer(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same fields as WFTServer. The reply is parsed with parseWPJson, and the payload is
		// logged on every call.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			
			Logger.msg("WPjson :" + josnPramas.toString());
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Wppay/pay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseWPJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**ptb或代金券支付
	 * @param type
	 * @param amount
	 * @param discount
	 * @param cost_price
	 * @param imeil
	 * @param appid
	 * @param agent
	 * @param username
	 * @param roleid
	 * @param serverid
	 * @param productname
	 * @param productdes
	 * @param attach
	 * @param fcallbackurl
	 * @return
	 */
	public ResultCode chargeTTB(String type, double amount, double discount,
			double cost_price, String imeil, String appid, String agent,
			String username, String trumpetusername, String roleid,
			String serverid, String gameid, String productname,
			String productdes, String attach, String fcallbackurl,String cid) {
		// The key mapping differs from the alipay2server family: c, d, e and f carry imeil, appid,
		// agent and username, and x, h and j carry roleid, serverid and gameid. Anyone changing a
		// payload must follow this method's own mapping.
		ResultCode result = null;
		
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("z", type);//类型
			jsonParam.put("b", amount); //金额
			jsonParam.put("cid", cid);
			
			jsonParam.put("xx", discount);
			jsonParam.put("p", cost_price);
			jsonParam.put("c", imeil);
			jsonParam.put("d", appid);
			jsonParam.put("e", agent);
			jsonParam.put("f", username);
			jsonParam.put("tr", trumpetusername);
			jsonParam.put("x", roleid);
			jsonParam.put("h", serverid);
			jsonParam.put("j", gameid);
			jsonParam.put("k", productname);//subject
			jsonParam.put("l", productdes);
			jsonParam.put("y", attach);//attach
			jsonParam.put("fcallbackurl", fcallbackurl);
			if(UConstants.isdebug)
			Logger.msg("ptbjson :" + jsonParam.toString());
			
			InputStream stream = null;
			// Only an exact "ptb" selects ttbnew. Any other value, including "starcoin", goes to
			// djqpay, and a null type throws.
			if(type.equals("ptb"))
				stream = doRequest("http://api.example/sdkapicoupon2/Ttbpaynew/ttbnew", jsonParam.toString());
			else
				stream = doRequest("http://api.example/sdkapicoupon2/Ttbpaynew/djqpay", jsonParam.toString());
			String str = unzip(stream);
			Logger.msg("ptbresult :" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseTTBJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 其它功能的微信充值   ： 在线充值
	 * @return
	 */
	public ResultCode wechat2server(String type, double amount,String username ,String roleid,
			String serverid, String gameid,String imeil, String appid, String agent,
			String productname,String attach) {
		// str first holds the request text and is then replaced by the decoded reply. The reply is
		// parsed with parseGFWXJson, and the result is null on failure.
		ResultCode result = null;
		String str = "";
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			str = josnPramas.toString();
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Wxpay/wxpay",josnPramas.toString());
			str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseGFWXJson(josnObject);
			}
		} catch (JSONException e) {
			Logger.msg("微信支付数据jiexi异常");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取过期优惠券
	 * 
	 */
	public DjqEdResult getEdDjq(String pagecode) {
		DjqEdResult djqResult = new DjqEdResult();
		// GET run outside the try. A failed request gives "", parsing throws inside the guarded
		// block, and the empty DjqEdResult is returned.
		InputStream stream = doRequest1("http://api.example/sdkapicoupon2/home/getCouponsLog?pagecode=" + pagecode + "&username=" + ValnonorSDKAppService.userinfo.username + "&gid=" + ValnonorSDKAppService.gameid);
		String str = stream2jobject(stream);
		Logger.msg("str"+str);
		if (str!=null) {
			try {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				djqResult = gson.fromJson(josnObject.toString(), DjqEdResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return djqResult;
	}
	
	/**
	 * 获取所有优惠券
	 */
	public DjqEdResult getAllDjq(String pagecode) {
		DjqEdResult djqResult = new DjqEdResult();
		// Same flow as getEdDjq against getCoupons, with agent added to the query.
		InputStream stream = doRequest1("http://api.example/sdkapicoupon2/home/getCoupons?pagecode=" + pagecode + "&username=" + ValnonorSDKAppService.userinfo.username + "&gid=" + ValnonorSDKAppService.gameid
				+ "&agent=" + ValnonorSDKAppService.agentid);
		String str = stream2jobject(stream);
		Logger.msg("str"+str);
		if (str!=null) {
			try {
				JSONObject josnObject = new JSONObject(str);
				Gson gson = new Gson();
				djqResult = gson.fromJson(josnObject.toString(), DjqEdResult.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return djqResult;
	}
	
	
	/**
	 * 汇付宝H5充值
	 * 
	 * @return
	 */
	public ResultCode Huifubaopayserver(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same fields as haiBeiAlipayserver, including os, posted to huifu/pay and parsed with
		// parseAlipayJson.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("os", "an");
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			
			Logger.msg("json :" + josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/huifu/pay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**又一新支付宝支付
	 */
	public ResultCode YouYangAlipayserver(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same fields and parser as Huifubaopayserver against Aijinfu/pay. The reply is also
		// logged.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("os", "an");
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			
			Logger.msg("json :" + josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Aijinfu/pay", josnPramas.toString());
			String str = unzip(stream);
			Logger.msg("str:"+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**ptb/代金券/星币支付
	 * @param cid
	 * @param type
	 * @param amount
	 * @param imeil
	 * @param appid
	 * @param agent
	 * @param username
	 * @param trumpetusername
	 * @param roleid
	 * @param serverid
	 * @param productname
	 * @param productdes
	 * @param attach
	 * @param fcallbackurl
	 * @param money
	 * @return
	 */
	public ResultCode chargeDZQ(String cid, String type, double amount, String imeil,
			String appid, String agent, String username,
			String trumpetusername, String roleid, String serverid,
			String gameid, String productname, String productdes,
			String attach, String fcallbackurl,double money) {
		ResultCode result = null;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("z", type);//类型
			jsonParam.put("cid", cid);
			jsonParam.put("b", amount); //金额
			jsonParam.put("c", imeil);
			jsonParam.put("d", appid);
			jsonParam.put("e", agent);
			jsonParam.put("f", username);
			jsonParam.put("tr", trumpetusername);
			// Here p carries the money argument; in chargeTTB and the alipay2server family, p
			// carries cost_price.
			jsonParam.put("p",money);
			jsonParam.put("x", roleid);
			jsonParam.put("h", serverid);
			jsonParam.put("j", gameid);
			jsonParam.put("k", productname);//subject
			jsonParam.put("l", productdes);
			jsonParam.put("y", attach);//attach
			jsonParam.put("fcallbackurl", fcallbackurl);
			if(UConstants.isdebug)
			Logger.msg("json :" + jsonParam.toString());
			
			InputStream stream = null;
			// A switch on a null String throws a NullPointerException. A value matching no case
			// leaves stream null, so unzip returns null and the method returns null without a
			// request being sent; for example, "coupon" gives null.
			switch (type) {
			case "ptb":
				stream = doRequest("http://api.example/sdkapicoupon2/Ttbpaynew/ttbnew", jsonParam.toString());
				break;
			case "djq":
				stream = doRequest("http://api.example/sdkapicoupon2/Ttbpaynew/djqpay", jsonParam.toString());
				break;
			case "starcoin":
				stream = doRequest("http://api.example/sdkapicoupon2/Ttbpaynew/starcoinpay", jsonParam.toString());
				break;
			}
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseTTBJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 盛付通跳转微信H5支付，
	 * 包含状态码，错误信息，
	 * @return
	 */
	public ResultCode shengfutongServer(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// The reply is parsed with parseWXJson; the payload is logged only when isdebug is set.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			
			if(UConstants.isdebug){
				Logger.msg("盛付通json :" + josnPramas.toString());
			}
			
			InputStream stream = null;
			// Only an exact "wx" routes to Wxpay/xqtpay, and any other value goes to
			// shengpay/shengpay.
			if(type.equals("wx")){
				stream = doRequest("http://api.example/sdkapicoupon2/Wxpay/xqtpay", josnPramas.toString());
			}else
				stream = doRequest("http://api.example/sdkapicoupon2/shengpay/shengpay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseWXJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**上传错误信息
	 * @param msg
	 * @return
	 */
	public Void senderror(String msg)
	{
		// Posts msg as a form field. The reply stream is neither read nor closed here, and the
		// method returns null.
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		datas.add(new BasicNameValuePair("msg", msg));
		doRequest2("http://api.example/sdkapicoupon2/index/dolog", datas);
		return null;
	}

	
	/**盛付通跳转微信H5支付，包含状态码，错误信息，
	 * @return
	 */
	public ResultCode shengfutongH5Server(String type, double amount,String username ,String roleid,
			String serverid, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same fields as shengfutongServer, with a single endpoint and parseSFTWXJson.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("x",orderid);//o
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			
			if(UConstants.isdebug){
				Logger.msg("盛付通h5json :" + josnPramas.toString());
			}
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/shengpay/shengpayWx", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseSFTWXJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取充值折扣信息, 服务器返回json
	 * 
	 * @return
	 */
	public ResultCode payDiscount() {
		// The reply is logged even when it is null. result stays null on failure; otherwise
		// parseDiscountJson fills it.
		ResultCode result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z", ValnonorSDKAppService.userinfo.username);
			json.put("b", ValnonorSDKAppService.gameid);
			json.put("c", ValnonorSDKAppService.agentid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/pay/getDiscount", json.toString());
			String str = unzip(stream);
			if (str != null) {
				json = new JSONObject(str);
				result = new ResultCode();
				result.parseDiscountJson(json);
			}
			Logger.msg("折扣信息反回：" + str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**传角色数据
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 * @param serverId
	 * @param serverName
	 * @param ext
	 * @return
	 */
	public JSONObject setRoleDate(String roleId,String roleName,String roleLevel ,String serverId,String serverName,JSONObject ext){
		JSONObject josnObject = null;
		try {
			JSONObject json = new JSONObject();
			json.put("z",ValnonorSDKAppService.userinfo.username);
			json.put("b", ValnonorSDKAppService.gameid);
			json.put("c",roleId);
			json.put("d",roleName);
			json.put("e",roleLevel);
			json.put("f",serverId);
			json.put("x",serverName);
			json.put("xh",ValnonorSDKAppService.userinfo.trumpetusername);
			// ext is added as its string form under h only when it is non-null and has at least
			// one key; an empty {} is left out. The decoded reply is returned as a JSONObject, or
			// null.
			if(ext != null && ext.length() > 0){
				json.put("h",ext.toString());
			}
			json.put("i",ValnonorSDKAppService.appid);
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/user/setRole", json.toString());
			String str = unzip(stream);
			if(str!=null){
				josnObject = new JSONObject(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return josnObject;
	}

	
	
	/**
	 * 礼包码领取
	 * @return
	 */
	public ABCResult GiftReceive(String cardid)
	{
		// Same endpoint and payload as GetGiftReceive, but maps to ABCResult and returns null on
		// failure.
		ABCResult result = null;
		JSONObject json = new JSONObject();
		try {
			json.put("cardid", cardid);
			json.put("username", ValnonorSDKAppService.userinfo.username);
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Card/receive",json.toString());
			String str = unzip(stream);
			if (str!=null) {
				json = new JSONObject(str);
				Gson gson = new Gson();
				result = gson.fromJson(json.toString(), ABCResult.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**心跳
	 * @param jasonStr
	 * @return
	 */
	public ResultCode getNoticeBoardMsgChange(String jasonStr) {
		// Same parser as getNoticeBoard against the msgchange endpoint. A failed request returns
		// an unfilled, non-null ResultCode.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/sdkmsg/msgchange", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			if(UConstants.isdebug){
				Logger.msg("公告栏返回数据：" + str);
			}
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseNoticeBoardJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public ResultCode chargeJZ(String type, double amount, String username,
			String trumpetusername, String roleid, String serverid,
			Double discount, Double cost_price, String gameid,
			String orderid, String imeil, String appid,
			String agent, String productname, String productdesc,
			String fcallback, String attach,String cid) {
		// Same fields as chargeWXH532, with cid put last. The reply is parsed with parseH5Json.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			josnPramas.put("cid", cid);
			Logger.msg("金猪宝请求本地服务器数据:"+josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/H5pay/pay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseH5Json(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**海贝付
	 */
	public ResultCode chargeHaiBei(String type, double amount, String username,
			String trumpetusername, String roleid, String serverid,
			Double discount, Double cost_price, String gameid,
			String orderid, String imeil, String appid,
			String agent, String productname, String productdesc,
			String fcallback, String attach,String cid) {
		// Same payload as chargeJZ without cid. It posts to the Haibeifu/pay endpoint also used by
		// haiBeiAlipayserver and parses the reply with parseAlipayJson.
		ResultCode result = null;
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:"+josnPramas.toString());
			
			InputStream stream = doRequest("http://api.example/sdkapicoupon2/Haibeifu/pay", josnPramas.toString());
			String str = unzip(stream);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseAlipayJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	
	/**
	 * 其它功能的微信充值   ： 在线充值
	 * @return
	 */
	public ResultCode chargeWXH5(String type, double amount,String cid ,String username,String trumpetusername ,String roleid,
			String serverid, Double discount, Double cost_price, String gameid, String orderid,String imeil, String appid, String agent,
			String productname, String productdesc,String fcallback,String attach) {
		// Same payload and parser as chargeWXH532. It posts to its own wxh5/h5pay path, and str
		// holds the request text first and then the reply.
		ResultCode result = null;
		String str = "";
		try {
			JSONObject josnPramas = new JSONObject();
			josnPramas.put("z", type);//类型
			josnPramas.put("cid", cid);
			josnPramas.put("b", amount); //金额
			josnPramas.put("c", username);//u
			josnPramas.put("d", roleid);
			josnPramas.put("e", serverid);
			josnPramas.put("f", gameid);
			josnPramas.put("xx",discount);
			josnPramas.put("p",cost_price);
			josnPramas.put("tr",trumpetusername);
			josnPramas.put("x",orderid);//o
			josnPramas.put("y", productdesc);//d
			josnPramas.put("h", imeil);
			josnPramas.put("j", appid);
			josnPramas.put("k", agent);
			josnPramas.put("l", productname);//subject
			josnPramas.put("n", attach);//attach
			josnPramas.put("fcallbackurl", fcallback);
			Logger.msg("金猪宝请求本地服务器数据:"+josnPramas.toString());
			str = josnPramas.toString();
			InputStream stream = doRequest("http://api.example/sdkapicoupon/wxh5/h5pay",str);
			str = unzip(stream);
			Logger.msg("金猪宝请求本地服务器数据2:"+str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result = new ResultCode();
				result.parseWXH5payJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public ResultCode checkDeduction(String jasonStr){
		// The caller builds the JSON body. The reply is parsed with parseDeductionJson, and a
		// failed request returns an unfilled, non-null ResultCode.
		InputStream stream = doRequest("http://api.example/sdkapicoupon2/pay/getcoupons", jasonStr);
		ResultCode result = new ResultCode();
		try {
			String str = unzip(stream);
			Logger.msg("查询代金券：" + str);
			if (str != null) {
				JSONObject josnObject = new JSONObject(str);
				result.parseDeductionJson(josnObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
