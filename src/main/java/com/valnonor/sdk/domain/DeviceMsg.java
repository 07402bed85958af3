/*
 * Carries device and client details as public mutable fields whose defaults hold until the long
 * constructor or a caller overwrites them; ValnonorUserInfo reads imeil, deviceinfo, devicename,
 * ProvidersName, dpi, net_type and device from ValnonorSDKAppService.dm.
 */
package com.valnonor.sdk.domain;

public class DeviceMsg {
	
	public  String imeil = "";
	public  String deviceinfo = "";
	public  String devicename = "";
	public  String ProvidersName = "";
	public int userip = 0;
	public String userua = "aa";
	public String dpi = "";
	public  int device = 2;
	public String net_type = "";//网络类型

	public DeviceMsg() {
	}
    public DeviceMsg(String imeil,String deviceinfo,String devicename,String ProvidersName,int userip,String userua
    		,String dpi,int device,String time,String username,String net_type){
    	this.imeil = imeil;
    	this.deviceinfo = deviceinfo;
    	this.devicename = devicename;
    	this.ProvidersName = ProvidersName;
    	this.userip = userip;
    	this.userua = userua;
    	this.dpi = dpi;
    	this.device = device;
    	this.net_type = net_type;
    }
}
