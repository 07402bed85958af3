/*
 * Receives a login outcome: LogincallBack on success, LoginErrorMsg on failure.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack callbackinfo);

	void loginError(LoginErrorMsg errorInfo);

}
