/*
 * Holds the SDK's process-wide state in public static fields that any SDK class can read or
 * change; as a started service, it sends the login time when its start intent marks a successful
 * login.
 */
package com.valnonor.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.ThreadPoolManager;

/**
 * Runs while a player is logged in (started with the extra "login_success", stopped on logout), and
 * holds the SDK's process-wide state.
 */
public class ValnonorSDKAppService extends Service {
    /**
     * Static fields live as long as the process, so every activity shares them; they change only
     * when code writes them or the process starts again.
     */
    public static Context context;
    public static ValnonorUserInfo userinfo;
    public static DeviceMsg dm = new DeviceMsg();
    public static String appid = "";
    public static String gameid = "";
    public static String agentid = "";
    public static String serverid = "";
    public static int ttb;
    public static double djq;
    public static double startcoin;
    public static boolean isLogin = false;
    public static boolean isQuickLogin = true;
    public static boolean isCloseQuick = false;
    public static boolean isopenfloat = true;
    public static boolean noclosefloat = false;
    public static boolean sms_flag = true;
    public static int RealNameType;
    public static int RealNameDialogType;
    public static double timeend;
    public static String service_tel = "13800000000";
    public static String service_qq = "123456789";
    public static int ttbrate = 10;
    public static String notice = "";
    public static int isgift;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: binding to it gets no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 保存登录时间
        if (intent != null && intent.hasExtra("login_success") && userinfo != null) {
            // Sent only when the start intent carries login_success and a user is set; it is
            // queued on the thread pool because onStartCommand runs on the main thread.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    GetDataImpl.getInstance(getApplicationContext()).sendtime();
                }
            });
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service just
        // to run this again.
        return START_NOT_STICKY;
    }
}
