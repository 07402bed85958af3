/*
 * Builds the JSON bodies for account requests from this object's fields and the static settings in
 * ValnonorSDKAppService: gameid, appid, serverid, agentid and the DeviceMsg in dm. Each builder
 * uses its own single-letter keys, so one field can sit under different keys, e.g. device is "c"
 * in buildJson but "b" in outInfoToJson. Builders that read dm need it set first, because a null
 * dm throws a NullPointerException that the JSONException handlers do not catch. parseJson is
 * empty, so nothing is read back into this object.
 */
package com.valnonor.sdk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ValnonorUserInfo implements JsonParseInterface {
	public String username;
	public String password;
	public String phone;
	public String identifycode;
	public String deviceinfo;
	public String imeil;
	public String agent;
	public int device = 2;
	public String trumpetusername;
	
	@Override
	public void parseJson(JSONObject jsonObject) {
	}

	@Override
	public JSONObject buildJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			// Keys z through i match buildRegisterJson; the rest add the server id, the stored tk,
			// dm's device details and any saved logout record.
			jsonStr.put("z", username);
			jsonStr.put("b", password);
			jsonStr.put("c", device);
			jsonStr.put("d", ValnonorSDKAppService.gameid);
			jsonStr.put("e", imeil);
			jsonStr.put("f", agent);
			jsonStr.put("x", ValnonorSDKAppService.appid);
			jsonStr.put("h", deviceinfo);
			jsonStr.put("i", identifycode);
			jsonStr.put("sid", ValnonorSDKAppService.serverid);
			// tk comes from the private preferences file "tr_quick" and is "" when it was never
			// stored.
			SharedPreferences sp = context.getSharedPreferences("tr_quick",Context.MODE_PRIVATE);
            jsonStr.put("tk", sp.getString("tk",""));
			jsonStr.put("o", ValnonorSDKAppService.dm.dpi);
			jsonStr.put("p", ValnonorSDKAppService.dm.devicename);
			jsonStr.put("q", ValnonorSDKAppService.dm.net_type);
			jsonStr.put("r", ValnonorSDKAppService.dm.ProvidersName);
			jsonStr.put("s", ValnonorSDKAppService.dm.deviceinfo);
			// A pending logout record is stored as JSON text; its username and time go out as "t"
			// and "u". Text that is not JSON, or that lacks username, throws before the removal
			// below, so the record stays stored for the next call.
			String logoutRecord= SaveUserInfoManager.getInstance(context).get("logout_time");
			if (logoutRecord!=null && !logoutRecord.equals("")){
                JSONObject jsonObject=new JSONObject(logoutRecord);
                jsonStr.put("t", jsonObject.get("username"));
                jsonStr.put("u", jsonObject.get("time"));
			}
            // Runs whether or not a record existed, so the first build that gets this far consumes
            // the record.
            SaveUserInfoManager.getInstance(context).remove("logout_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	@Override
	public String getShotName() {
		return null;
	}	
    public JSONObject buildIdentifyJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("b", phone);
			jsonStr.put("z", ValnonorSDKAppService.appid);
			// "c" is the fixed string "4", not a number; phone and appid are the only other keys.
			jsonStr.put("c", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

    public JSONObject buildVisitorJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
            // Prefers the stored "imei" value and falls back to dm.imeil only when the stored
            // value is empty.
            jsonStr.put("h", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
            jsonStr.put("c", ValnonorSDKAppService.dm.device);
			jsonStr.put("d", ValnonorSDKAppService.gameid);
			jsonStr.put("f", ValnonorSDKAppService.agentid);
            jsonStr.put("x", ValnonorSDKAppService.appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	public JSONObject buildVisitorBindingJson(Context context) {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
            // Same device id choice as buildVisitorJson, but under "k"; phone and username use "h"
            // and "u", unlike buildJson.
            jsonStr.put("k", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
            jsonStr.put("i", identifycode);
            jsonStr.put("h", phone);
			jsonStr.put("u", username);
			jsonStr.put("j", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

    public JSONObject buildRegisterJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("z", username);
			jsonStr.put("b", password);
			jsonStr.put("c", device);
			jsonStr.put("d", ValnonorSDKAppService.gameid);
			jsonStr.put("e", imeil);
			jsonStr.put("f", agent);
			jsonStr.put("x", ValnonorSDKAppService.appid);
			jsonStr.put("h", deviceinfo);
			jsonStr.put("i", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	public JSONObject deviceInfoToJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			jsonStr.put("z", ValnonorSDKAppService.appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public JSONObject outInfoToJson() {
		JSONObject jsonStr = new JSONObject();
		try {
			jsonStr = new JSONObject();
			// Keys shift compared with buildJson: device is "b", gameid "c", imeil "d", agent "e"
			// and appid "f", while o through s carry the same dm details.
			jsonStr.put("z", username);
			jsonStr.put("b", device);
			jsonStr.put("c", ValnonorSDKAppService.gameid);
			jsonStr.put("d", imeil);
			jsonStr.put("e", agent);
			jsonStr.put("f", ValnonorSDKAppService.appid);
			jsonStr.put("o", ValnonorSDKAppService.dm.dpi);
			jsonStr.put("p", ValnonorSDKAppService.dm.devicename);
			jsonStr.put("q", ValnonorSDKAppService.dm.net_type);
			jsonStr.put("r", ValnonorSDKAppService.dm.ProvidersName);
			jsonStr.put("s", ValnonorSDKAppService.dm.deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	
}
