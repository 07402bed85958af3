/*
 * Gives subclasses one entry point for runtime permissions. requestRunPermission filters out the
 * permissions already granted, asks for the rest under one request code and remembers the
 * listener. onRequestPermissionsResult then sorts the answer into granted or denied and calls that
 * listener. Only one listener is held, so a second request made before the first answer replaces
 * the first listener.
 */
package com.valnonor.sdk.ui;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.valnonor.sdk.domain.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Results with any other request code still reach super but are otherwise ignored here.
     */
    private static final int PERMISSION_REQUEST = 1;
    private PermissionListener permissionListener;

    /**
     * 申请运行时权限: 0 when all are granted already; otherwise they are asked for and the listener
     * hears the answer.
     */
    public int requestRunPermission(String[] permissions, PermissionListener listener) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            return 0;
        }
        // Stored only when a request is actually made, and it is not cleared after the answer
        // arrives.
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), PERMISSION_REQUEST);
        // 1 means the answer will arrive later through the listener; when 0 is returned, the
        // listener is never called.
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // For example, asking for camera and storage with storage refused gives denied =
        // [storage], so onDenied hears one item and onGranted is not called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // If the arrays come back empty, denied stays empty and onGranted is called.
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }
}
