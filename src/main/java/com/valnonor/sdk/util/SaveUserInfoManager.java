/*
 * Keeps string values under string keys in one private SharedPreferences file behind a lazily
 * created singleton. save and remove write through apply, so the change is visible to get at once
 * and reaches disk later.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储; get 对不存在的键返回 ""
 */
public class SaveUserInfoManager {
    private static SaveUserInfoManager instance;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        // Taking the application context keeps the first caller's Activity out of this long-lived
        // singleton.
        sp = context.getApplicationContext().getSharedPreferences("valnonor_userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument and get the same
     * instance.
     */
    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context);
        }
        return instance;
    }

    public String get(String key) {
        return sp.getString(key, "");
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
