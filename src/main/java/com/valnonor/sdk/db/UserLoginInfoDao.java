/*
 * Keeps locally remembered account names and passwords in one SQLite table, reached through a
 * single process-wide instance. Rows are only ever appended, so the highest id marks the newest
 * save. getUserInfoLast reads that row, findUserLoginInfoByName checks whether a name exists, and
 * deleteUserLoginByName drops all rows with that name. Every access method is synchronized on the
 * one instance, so calls from different threads run one at a time.
 */
package com.valnonor.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnonor.sdk.domain.ValnonorUserInfo;

/**
 * 本机登录过的账号 (SQLite); 最后保存的即最后使用的
 */
public class UserLoginInfoDao {
    private static UserLoginInfoDao instance;
    private final SQLiteOpenHelper helper;

    private UserLoginInfoDao(Context context) {
        // Uses the application context so the lasting instance keeps no activity alive; the table
        // is created on the first open at version 1.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "valnonor_user.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE userlogininfo (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
            }

            // Empty, so a version above 1 would leave the existing table and its rows untouched.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument.
     */
    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfoDao(context);
        }
        return instance;
    }

    public synchronized ValnonorUserInfo getUserInfoLast() {
        // Sorting by id descending with a limit of "1" reads only the newest row.
        Cursor cursor = helper.getReadableDatabase().query("userlogininfo", new String[]{"username", "password"},
                null, null, null, null, "id DESC", "1");
        try {
            // An empty table gives null, so callers must handle having no remembered account.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ValnonorUserInfo userInfo = new ValnonorUserInfo();
            userInfo.username = cursor.getString(0);
            userInfo.password = cursor.getString(1);
            return userInfo;
        } finally {
            // Runs on the null return as well as the normal one, so the cursor is closed either
            // way.
            cursor.close();
        }
    }

    public synchronized boolean findUserLoginInfoByName(String username) {
        Cursor cursor = helper.getReadableDatabase().query("userlogininfo", new String[]{"id"},
                "username = ?", new String[]{username}, null, null, null);
        try {
            // True when at least one row has exactly this name; saveUserLoginInfo inserts without
            // checking, so a name can appear more than once.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // Always inserts a new row; saving a name that is already stored adds a second row rather
        // than updating the first, unless the caller deletes it first.
        helper.getWritableDatabase().insert("userlogininfo", null, values);
    }

    public synchronized void deleteUserLoginByName(String username) {
        // Removes every row whose username matches exactly, duplicates included.
        helper.getWritableDatabase().delete("userlogininfo", "username = ?", new String[]{username});
    }
}
