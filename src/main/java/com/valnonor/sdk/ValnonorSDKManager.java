/*
 * Single entry point the host game calls to drive the SDK: login, payment, role reporting, the
 * floating window, logout and service restart. getInstance builds one instance from the first
 * context it gets. Initialization registers the crash handler, reads the quick-login preference
 * and starts a background fetch. Most calls check the static flags in ValnonorSDKAppService, such
 * as isLogin and isopenfloat, before doing anything. Server requests run in AsyncTasks, and their
 * results start activities, update those flags or stop the service on the main thread.
 */
package com.valnonor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.ssy185.sdk.gamehelper.GameHelper;
import com.ssy185.sdk.gamehelper.widget.floater.Template;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.SignOutDialog;
import com.valnonor.sdk.util.CrashHandler;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.OrientationSensorListener;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ValnonorSDKManager {
    /**
     * 对外留的类
     */
    private static ValnonorSDKManager instance;
    /**
     * Set by the first getInstance call and used for the crash handler, toasts and service start
     * and stop.
     */
    private static Context acontext;
    /**
     * Multiplier passed to ChargeActivity; it stays 1 when the discount request returns null.
     */
    private double discount = 1;
    /**
     * Makes the server switch check in isQuickStart run only on the first showLogin call.
     */
    private boolean isquickfrist = true;
    public Activity activity;
    public OnLoginListener loginlist;
    private Sensor sensor;//重力传感器
    private SensorManager sm;//重力感应处理
    private OrientationSensorListener listener;//重力监听
    private Intent pay_int;

    private ValnonorSDKManager(Context context){
        // Reads acontext instead of its parameter, so getInstance must set acontext before
        // constructing. That context must be an Activity, or the cast throws ClassCastException.
        activity = (Activity) acontext;
        init();
    }
    /**
     * Only the first call's context counts; later calls return the same instance and ignore their
     * argument.
     */
    public static ValnonorSDKManager getInstance(Context context){
        if(instance == null){
            acontext = context;
            instance = new ValnonorSDKManager(context);
            ValnonorSDKAppService.context = context;
        }
        return instance;
    }

    private void init(){
        CrashHandler crashHandler = CrashHandler.getInstance();//注册异常捕捉
        crashHandler.init(acontext,"");
        // The quick-login flag defaults to true when "is_quick_login" has never been stored in the
        // "tr_quick" preferences.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("tr_quick", Context.MODE_PRIVATE);
        ValnonorSDKAppService.isQuickLogin = sharedPreferences.getBoolean("is_quick_login", true);
        Util.getGameAndAppId(acontext);
        // The contact-info request runs on the shared thread pool, so init returns without waiting
        // for the network.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(acontext).getTelAndQQ();
            }
        });
    }

    /**
     * 显示登录界面
     */
    @SuppressLint("StaticFieldLeak")
    public void showLogin(Context context,boolean isShowQuikLogin ,OnLoginListener loginlist){
        // The first showLogin also asks the server whether to show the game helper floater.
        if(isquickfrist){
            isQuickStart();
            isquickfrist = false;
        }
        // The listener is stored statically on LoginActivity so that the activity can report the
        // login result.
        LoginActivity.loginlistener = loginlist;
        this.loginlist = loginlist;
        // Without a network, the login screen still opens, but with quick login forced off.
        if(!GetDataImpl.isNetWorkConneted(context)){
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            Intent login_int = new Intent(context, LoginActivity.class);
            login_int.putExtra("isShowQuikLogin", false);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the given context is not an
            // Activity.
            login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login_int);
            return;
        }

        Intent login_int = new Intent(context, LoginActivity.class);
        login_int.putExtra("isShowQuikLogin",isShowQuikLogin);
        login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login_int);
    }

    /**
     * 显示充值界面
     */
    @SuppressLint("StaticFieldLeak")
    public void showPay(Context context, final String roleid, String money, final String serverid, final String productname, final String productdesc, final String attach, final OnPaymentListener onPaymentListener){
        // Checks run in order: network, then login state, then amount format. The first failure
        // shows its toast and stops.
        if(!GetDataImpl.isNetWorkConneted(context)){
            Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!ValnonorSDKAppService.isLogin){
            Toast.makeText(acontext, "请先登录!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern allows only digits with at most one dot, so signs, exponents, "1.2.3" and
        // "." are rejected.
        if(money == null || "".equals(money) || !money.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+")){
            Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern guarantees a parseable value: "12.5" gives 12.5, ".5" gives 0.5 and "5."
        // gives 5.0.
        final double moneys = Double.parseDouble(money);
        new AsyncTask<Void, Void, ResultCode>(){
            @Override
            protected ResultCode doInBackground(Void... arr) {
                return GetDataImpl.getInstance(context).payDiscount();
            }
            @Override
            protected void onPostExecute(ResultCode result) {
                // A null result keeps the default discount of 1. Otherwise result.discount is used
                // whatever the code is; code 1 only adds a log line.
                if(result == null){
                    discount = 1;
                }else {
                    if(result.code == 1){
                        Logger.msg("获取折扣信息返回onPostExecute:::"+result.discount);
                    }
                    discount = result.discount;
                }
                // Built only after the discount arrives, so the charge screen always opens with a
                // discount value; the listener is passed statically to ChargeActivity.
                pay_int = new Intent(context, ChargeActivity.class);
                ChargeActivity.paymentListener = onPaymentListener;
                pay_int.putExtra("discount", discount);
                pay_int.putExtra("roleid", roleid);
                pay_int.putExtra("money",moneys);
                pay_int.putExtra("serverid",serverid);
                pay_int.putExtra("productname",productname);
                pay_int.putExtra("productdesc",productdesc);
                pay_int.putExtra("fcallbackurl","");
                pay_int.putExtra("attach",attach);
                pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pay_int);
            }
        }.execute();
    }

    /**
     * 设置角色信息
     */
    @SuppressLint("StaticFieldLeak")
    public void setRoleDate(final Context context, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final JSONObject ext){
        // Role data is sent only while a user is logged in; otherwise the user gets a toast.
        if(ValnonorSDKAppService.isLogin){
            new AsyncTask<Void,Void, JSONObject>(){
                @Override
                protected JSONObject doInBackground(Void... arr) {
                  return  GetDataImpl.getInstance(context).setRoleDate(roleId,roleName,roleLevel,serverId,serverName,ext);
                }
                @Override
                protected void onPostExecute(JSONObject result) {
                    // A null response is logged and dropped; nothing is retried.
                    if(result == null){
                        Logger.msg("角色上报接口炸了!!!");
                        return;
                    }
                    Logger.msg("设置角色信息返回onPostExecute:::"+result.toString());

                    try {
                        if(result.getInt("code") == 1){
                            Logger.msg("角色信息设置成功!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }else {
            Toast.makeText(context,"请先登录!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据服务端开关决定是否启动游戏助手悬浮窗
     */
    @SuppressLint("StaticFieldLeak")
    private void isQuickStart(){
        new AsyncTask<Void,Void, String>(){
            @Override
            protected String doInBackground(Void... arr) {
                return  GetDataImpl.getInstance(acontext).isStartQuick();
            }
            @Override
            protected void onPostExecute(String resultCode) {
                // The response must be JSON with a string field "b"; only "1" starts the floater.
                // A missing field throws JSONException, which is caught and printed.
                if(resultCode != null && !resultCode.equals("")){
                    try {
                        JSONObject jsb = new JSONObject(resultCode);
                        //b:0关闭    1开启
                        if(jsb.getString("b").equals("1")){
                            GameHelper.getInstance().init(activity, Template.BLUE);
                            GameHelper.getInstance().showFloater();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * 显示悬浮窗接口
     */
    public void showFloatView(OnLogoutListener logoutlist){
        // noclosefloat is set even when the method returns early because the user is not logged in
        // or the float is disabled.
        ValnonorSDKAppService.noclosefloat = true;
        if(!ValnonorSDKAppService.isLogin || !ValnonorSDKAppService.isopenfloat){
            return;
        }
        Logger.msg("浮点启动");
        FloatViewImpl.logoutlistener = logoutlist;
        FloatViewImpl.getInstance(activity);
        FloatViewImpl.ShowFloat();
    }

    /**
     * 释放悬浮窗等资源
     */
    public void recycle(){
        Logger.msg("回收资源");
        // The user name comes from the logged-in user, or else the last stored login, or stays ""
        // when there is neither.
        String username = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String timeStr = formatter.format(curDate);

        if(ValnonorSDKAppService.isLogin){
            if(ValnonorSDKAppService.userinfo.username != null)
                username = ValnonorSDKAppService.userinfo.username;
        }else {
            if(UserLoginInfoDao.getInstance(acontext).getUserInfoLast()!=null){
                username = UserLoginInfoDao.getInstance(acontext).getUserInfoLast().username;
            }
        }
        // A stored login with a null name ends the method before any save or logout request.
        if(username == null){
            return;

        }
        if(!username.equals("")){ //判断用户是否存在
            JSONObject jsonStr = new JSONObject();
            try {
                jsonStr.put("username",username);
                jsonStr.put("time",timeStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stores a JSON object holding the user name and a "yyyy-MM-dd HH:mm:ss" timestamp
            // under "logout_time".
            SaveUserInfoManager.getInstance(acontext).save("logout_time",jsonStr.toString());
        }
        if(ValnonorSDKAppService.userinfo != null){
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... arr) {
                    // Sends the user's logout JSON on a worker thread. Login state is cleared, the
                    // float hidden and the service stopped only after the request returns.
                    JSONObject json = ValnonorSDKAppService.userinfo.outInfoToJson();
                    GetDataImpl.getInstance(acontext).loginOut(json.toString());
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    ValnonorSDKAppService.isLogin = false;
                    FloatViewImpl.hidFloat();
                    Intent intent = new Intent(acontext, ValnonorSDKAppService.class);
                    acontext.stopService(intent);
                }
            }.execute();

        }
    }

    /**
     * 游戏退出弹窗
     */
    public void showdialog(){
        SignOutDialog signOutDialog = new SignOutDialog(acontext);
        // Touching outside the dialog does not dismiss it.
        signOutDialog.setCanceledOnTouchOutside(false);
        signOutDialog.show();
    }

    /**
     * 重启服务
     */
    public void ReStartServer(){
        if(ValnonorSDKAppService.isLogin){
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //start service
                    Intent app_intent = new Intent(acontext, ValnonorSDKAppService.class);
                    // The service is started 2000 ms later with the "login_success" extra, and
                    // only if a user was logged in when this was called.
                    app_intent.putExtra("login_success","login_success");
                    acontext.startService(app_intent);
                }
            }, 2000);
        }
    }
}
