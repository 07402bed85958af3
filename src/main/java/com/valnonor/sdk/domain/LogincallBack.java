/*
 * Holds login results for OnLoginListener.loginSuccess: time, username, sign and RealNameType.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
	public long logintime;	
	public String username;	
	public String sign;
	public double RealNameType;

}
