/*
 * Plain holder for a user ticket, a device UUID and user info, all as strings, with a getter and
 * setter for each. No values are checked.
 */
package com.melrelix.authentication.beans;

public class Result {
	private String userTicket;
	private String deviceUUID;
	private String userInfo;
	public String getUserTicket() {
		return userTicket;
	}
	public void setUserTicket(String userTicket) {
		this.userTicket = userTicket;
	}
	public String getDeviceUUID() {
		return deviceUUID;
	}
	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	
	
}
