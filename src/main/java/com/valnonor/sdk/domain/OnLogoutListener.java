/*
 * Receives a logout outcome: LogoutcallBack on success, LogoutErrorMsg on failure.
 */
package com.valnonor.sdk.domain;

public interface OnLogoutListener {
	void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg logoutErrorMsg);
}
