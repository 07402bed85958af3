/*
 * Callback pair for a permission request, answering either all-granted or with the names of the
 * denied permissions.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public interface PermissionListener {
    /**
     * 所有权限授权通过触发方法
     */
    void onGranted();

    /**
     * 有任意权限被拒绝触发方法
     */
    void onDenied(List<String> deniedList);
}
