/*
 * A single callback a login page implements to handle the back key.
 */
package com.valnonor.sdk.view;

/**
 * 登录页的返回键处理
 */
public interface LoginView {
    void doBackPressed();
}
