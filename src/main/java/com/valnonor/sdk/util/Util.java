/*
 * Static helpers that read device details, the game's manifest meta-data and installed packages,
 * and that hand a Bundle to the companion box app. getDeviceData fills a DeviceMsg from Settings,
 * TelephonyManager, Build, display metrics and ConnectivityManager. getGameAndAppId writes three
 * ids straight into static fields of ValnonorSDKAppService. It therefore has to run before code
 * that reads those fields, such as LoginPhone's login, which sends appid and agentid.
 */
package com.valnonor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DeviceMsg;

public class Util {
    /** 盒子(伴侣应用)包名 */
    private static final String BOX_PACKAGE = "com.mily.gamebox";

    /**
     * 设备信息
     * @param flag 1 已获取所有权限; 2 拒绝了读取手机状态; 3 拒绝了手机状态和读写存储卡; 4 拒绝了读写存储卡
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static DeviceMsg getDeviceData(Context context, int flag) {
        DeviceMsg dm = new DeviceMsg();
        // The Android ID is the fallback device identifier, and "" when Settings returns null.
        // imeil is therefore never null: it is later replaced only by a non-null, non-empty IMEI.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        dm.imeil = androidId == null ? "" : androidId;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI is tried only for flag 1 or 4, the two cases where phone-state permission was
        // not refused. With flag 2 or 3 the Android ID stays. A SecurityException is logged and
        // also leaves the Android ID in place.
        if (tm != null && (flag == 1 || flag == 4)) {
            try {
                String imei = tm.getDeviceId();
                if (imei != null && !imei.equals("")) {
                    dm.imeil = imei;
                }
            } catch (SecurityException e) {
                Logger.msg("无法读取IMEI:" + e.getMessage());
            }
        }
        // Without a TelephonyManager or an operator name, ProvidersName keeps DeviceMsg's default.
        if (tm != null && tm.getSimOperatorName() != null) {
            dm.ProvidersName = tm.getSimOperatorName();
        }
        dm.devicename = Build.MODEL;
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes before height in the current orientation, e.g. a 1080 by 2340 portrait
        // screen gives "1080*2340".
        dm.dpi = metrics.widthPixels + "*" + metrics.heightPixels;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, net_type is left untouched. Wi-Fi is reported as "wifi" and any
        // other type by its type name, e.g. "MOBILE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            dm.net_type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName();
        }
        return dm;
    }

    /**
     * 读取游戏在 AndroidManifest.xml 里配置的 meta-data: VALNONOR_GAMEID, VALNONOR_APPID, VALNONOR_AGENTID
     */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                Logger.msg("未配置游戏meta-data");
                return;
            }
            // String.valueOf on the Object from the Bundle turns numeric meta-data into text and a
            // missing key into the string "null", so these fields are never null after this call.
            ValnonorSDKAppService.gameid = String.valueOf(meta.get("VALNONOR_GAMEID"));
            ValnonorSDKAppService.appid = String.valueOf(meta.get("VALNONOR_APPID"));
            ValnonorSDKAppService.agentid = String.valueOf(meta.get("VALNONOR_AGENTID"));
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, the three ids keep whatever values they had.
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package is known; NameNotFoundException is taken as
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 把消息交给盒子应用 (actionId, username ...)
     */
    public static void sendmessage(Context context, Bundle bundle) {
        // The launch Intent is null when the box app is not installed or has no launcher activity.
        // In that case only a log line is written and nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BOX_PACKAGE);
        if (intent == null) {
            Logger.msg("盒子未安装");
            return;
        }
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets this start the other app from a non-Activity context as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
