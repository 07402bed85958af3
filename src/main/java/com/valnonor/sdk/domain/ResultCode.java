/*
 * Decodes server responses into one mutable holder. Each parse method reads its own set of short
 * keys into the shared public fields, so one key means different things per response: "b" becomes
 * username in parseLoginJson, msg in loginoutJson, orderid in parseTTBJson and url in
 * parseCFTJson. Most methods turn a missing or JSON-null key into 0 or ""; the trumpet and
 * deduction parsers require every key instead. A method leaves the fields it does not read
 * untouched, so reusing one instance mixes results. A JSONException is printed and ends parsing at
 * that point.
 */
package com.valnonor.sdk.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface {
	public int code;
	public String md5;
	public String username;
	public String lmit;
	public String nrz;
	public String frz;
	public String rz;
	public String sign;
	public String msg;
	public String Msg;
	public String severid;
	public long logintime;
	public String password;
	public String orderid;
	public String data;
	public String url;
	public String notiurl;
	public String tk;
	/**
	 * Filled by parseTrumpetJson with the response's code, msg and headimage; the per-user entries
	 * go into mdatas instead.
	 */
	public TrumpetResult datas =new  TrumpetResult();
    /**
     * parseTrumpetJson appends here and nothing in this class clears it, so parsing twice with one
     * instance keeps both batches.
     */
    public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();
    /**
     * Same for parseDeductionJson: entries pile up across calls on one instance.
     */
    public List<DeductionInfo> Dedumdatas = new ArrayList<>();
    /**
     * Set only by parseDiscountJson; it stays 0.0 on a fresh instance until then.
     */
    public double discount;

	@Override
	public void parseJson(JSONObject jsonObject) {
		try {				
			// isNull is true both for an absent key and for JSON null, so these give 0 or ""
			// instead of throwing; a value getInt cannot read as a number throws, and every field
			// after it keeps its old value.
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			username=jsonObject.isNull("b")?"":jsonObject.getString("b");
			password=jsonObject.isNull("c")?"":jsonObject.getString("c");
			sign=jsonObject.isNull("d")?"":jsonObject.getString("d");
			// An absent "e" reads as "" and JSON null passes isNull, so both give 0. An empty
			// string would make getLong throw, which is why "" is checked first.
			logintime =  "".equals(jsonObject.optString("e"))? 0L:(jsonObject.isNull("e")?0L:jsonObject.getLong("e"));

			msg=jsonObject.isNull("f")?"":jsonObject.getString("f");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	public void parseLoginJson(JSONObject jsonObject) {
		try {				
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			username=jsonObject.isNull("b")?"":jsonObject.getString("b");
			password=jsonObject.isNull("c")?"":jsonObject.getString("c");
			sign=jsonObject.isNull("d")?"":jsonObject.getString("d");
			// Beyond parseJson's keys, this reads "h" into orderid, nrz, lmit, frz and rz under
			// their own names, "sid" into severid and "tk" into tk; the message comes from "x",
			// not "f".
			orderid=jsonObject.isNull("h")?"":jsonObject.getString("h");
			nrz=jsonObject.isNull("nrz")?"":jsonObject.getString("nrz");
			lmit=jsonObject.isNull("lmit")?"":jsonObject.getString("lmit");
			frz=jsonObject.isNull("frz")?"":jsonObject.getString("frz");
			rz=jsonObject.isNull("rz")?"":jsonObject.getString("rz");
			severid = jsonObject.isNull("sid")?"":jsonObject.getString("sid");
			tk=jsonObject.isNull("tk")?"":jsonObject.getString("tk");
			// As in parseJson, an absent or null "e" gives 0.
			logintime =  "".equals(jsonObject.optString("e"))? 0L:(jsonObject.isNull("e")?0L:jsonObject.getLong("e"));
		    msg=jsonObject.isNull("x")?"":jsonObject.getString("x");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void loginoutJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			// For logout the message sits under "b", which other methods read as username,
			// orderid, data or url.
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void regJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			username=jsonObject.isNull("b")?"":jsonObject.getString("b");
			password=jsonObject.isNull("c")?"":jsonObject.getString("c");
			// "d" is read twice, so when the method finishes without an exception, msg and sign
			// hold the same text.
			msg=jsonObject.isNull("d")?"":jsonObject.getString("d");
			sign=jsonObject.isNull("d")?"":jsonObject.getString("d");
			 logintime =  "".equals(jsonObject.optString("e"))? 0L:(jsonObject.isNull("e")?0L:jsonObject.getLong("e"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void oneregJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			username=jsonObject.isNull("b")?"":jsonObject.getString("b");
			// Here "c" is the message, where regJson reads it as password.
			msg=jsonObject.isNull("c")?"":jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseTTBJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			// "b" is an order id here and "c" the message.
			orderid=jsonObject.isNull("b")?"":jsonObject.getString("b");
			msg=jsonObject.isNull("c")?"":jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseWXJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			// Same key mapping as parseWPJson, parseGFJson and parseAlipayJson: "c" to data and
			// "b" to msg.
			data=jsonObject.isNull("c")?"":jsonObject.getString("c");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public void parseSFTWXJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			JSONObject jsonsonObject= new JSONObject();
			// data keeps "c" as text. When "c" is not an object, or lacks one of the three keys,
			// those settings fall back to "".
			data=jsonObject.isNull("c")?"":jsonObject.getString("c");
			if (jsonObject.optJSONObject("c") != null) {
				jsonsonObject=jsonObject.getJSONObject("c");
			}
			// Msg, with a capital M, is a separate field from msg; here it takes MsgSender, while
			// parseWXH5payJson puts the response code text into it.
			Msg =jsonsonObject.optString("MsgSender");
			notiurl =jsonsonObject.optString("SHENGURLWX_NOTIFY_URL");
			md5 =jsonsonObject.optString("SHENGURL_MD5_KEY");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseWPJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
			data=jsonObject.isNull("c")?"":jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseGFWXJson(JSONObject jsonObject) {
		try {
			// This response uses the full key names code, data and msg instead of single letters,
			// as do parseH5Json, parseNoticeBoardJson, parseDiscountJson and parseWXH5payJson.
			code=jsonObject.isNull("code")?0:jsonObject.getInt("code");				
			data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			msg=jsonObject.isNull("msg")?"":jsonObject.getString("msg");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseGFJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			data=jsonObject.isNull("c")?"":jsonObject.getString("c");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseAlipayJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
			data=jsonObject.isNull("c")?"":jsonObject.getString("c");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseH5Json(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			msg=jsonObject.isNull("msg")?"":jsonObject.getString("msg");
			data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

    public void parseTTBTwoJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			// Unlike parseTTBJson, "b" goes to data rather than orderid, and nrz, frz and lmit are
			// read as well.
			data=jsonObject.isNull("b")?"":jsonObject.getString("b");
			msg=jsonObject.isNull("c")?"":jsonObject.getString("c");
            nrz=jsonObject.isNull("nrz")?"":jsonObject.getString("nrz");
            frz=jsonObject.isNull("frz")?"":jsonObject.getString("frz");
            lmit=jsonObject.isNull("lmit")?"":jsonObject.getString("lmit");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseVisitorBindingJson(JSONObject jsonObject) {
		try {
			// Same keys as regJson for z, b and c, but "d" fills only msg and no time is read.
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			username=jsonObject.isNull("b")?"":jsonObject.getString("b");
			password=jsonObject.isNull("c")?"":jsonObject.getString("c");
			msg=jsonObject.isNull("d")?"":jsonObject.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public void parseCFTJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			// "b" holds a URL here and "d" the order id.
			url=jsonObject.isNull("b")?"":jsonObject.getString("b");
			msg=jsonObject.isNull("c")?"":jsonObject.getString("c");
            orderid=jsonObject.isNull("d")?"":jsonObject.getString("d");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void parseNoticeBoardJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			msg=jsonObject.isNull("msg")?"":jsonObject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


  public void parseOrderidJson(JSONObject jsonObject) {
		try {				

			// Reads only the code and the message, so orderid and the other fields are not
			// touched, whatever the method name suggests.
			code=jsonObject.isNull("z")?0:jsonObject.getInt("z");
			msg=jsonObject.isNull("b")?"":jsonObject.getString("b");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
  public void parseTrumpetJson(JSONObject jsonObject) {
		try {

			// Every key here goes through getString, getInt or getJSONArray, so a missing or null
			// key throws; the three header values are set first and keep their values even if the
			// "data" array then fails.
			datas.setCode(jsonObject.getString("code"));
            datas.setMsg(jsonObject.getString("msg"));
            datas.setHeadimage(jsonObject.getString("headimage"));

			JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    // Each array element becomes a new DataBean added to mdatas. An element
                    // missing a key stops the loop before its add, and the elements already added
                    // stay. Example: with three elements where the second lacks "lasttime", mdatas
                    // grows by one.
                    TrumpetResult.DataBean Mdatas = new TrumpetResult.DataBean();

                    Mdatas.setUsername(itemJson.getString("username"));
                    Mdatas.setNickname(itemJson.getString("nickname"));
                    Mdatas.setSign(itemJson.getString("sign"));
                    Mdatas.setLogin_time(itemJson.getString("login_time"));
                    // lasttime must be numeric; getInt throws on text it cannot parse.
                    Mdatas.setLasttime(itemJson.getInt("lasttime"));
                    mdatas.add(Mdatas);
                }
        } catch (JSONException e) {
			e.printStackTrace();
		}		
	}

  public void parseDeductionJson(JSONObject jsonObject) {
		try {
			// No code or msg is read, only the "data" array, and each element needs all twelve
			// keys present and non-null.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                DeductionInfo Dedudatas = new DeductionInfo();
                Dedudatas.setAgent(itemJson.getString("agent"));
                Dedudatas.setCoupon_money(itemJson.getString("coupon_money"));
                Dedudatas.setCoupon_name(itemJson.getString("coupon_name"));
                Dedudatas.setEnd_time(itemJson.getString("end_time"));
                Dedudatas.setGamename(itemJson.getString("gamename"));
                Dedudatas.setGid(itemJson.getString("gid"));
                Dedudatas.setId(itemJson.getString("id"));
                Dedudatas.setPay_money(itemJson.getString("pay_money"));
                Dedudatas.setStart_time(itemJson.getString("start_time"));
                Dedudatas.setStatus(itemJson.getString("status"));
                Dedudatas.setAv_time(itemJson.getString("av_time"));
                Dedudatas.setAv(itemJson.getString("av"));
                // The add comes only after all twelve reads succeed, so a failing element is
                // dropped and ends the loop.
                Dedumdatas.add(Dedudatas);
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
  public void parseDiscountJson(JSONObject jsonObject) {
		try {
			code=jsonObject.isNull("code")?0:jsonObject.getInt("code");
			// A missing or null "data" gives 1, not 0. Example: {"code":1,"data":0.85,"msg":"ok"}
			// yields code 1, discount 0.85, msg "ok"; without "data", discount is 1.0.
			discount=jsonObject.isNull("data")?1:jsonObject.getDouble("data");
            msg=jsonObject.isNull("msg")?"":jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  public void parseWXH5payJson(JSONObject jsonObject) {
		try {
			// The code is kept as text in Msg, and the int field code keeps its previous value.
			Msg=jsonObject.isNull("code")?"":jsonObject.getString("code");
			data=jsonObject.isNull("data")?"":jsonObject.getString("data");
			msg=jsonObject.isNull("msg")?"":jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public JSONObject buildJson(Context context) {
		// Always null; this class only parses and builds no request.
		return null;
	}
	@Override
	public String getShotName() {
		return null;
	}

}
