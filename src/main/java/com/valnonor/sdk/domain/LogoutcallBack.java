/*
 * Carries one public, mutable username field, which is null until assigned.
 */
package com.valnonor.sdk.domain;

public class LogoutcallBack {
    public String username;
}
