package com.melrelix.authentication.beans;

/**
 * 页面通过 callRouter 发来的请求：{"method":"SaveTicket","data":{"userTicket":"..."}}。
 */
public class ReqBean {
	private String method;
	private Result data;

	public String getMethod() {
		return method;
	}

	public Result getData() {
		return data;
	}

	/**
	 * Names the method only; the ticket in data is not written to the log.
	 */
	@Override
	public String toString() {
		return "ReqBean{method=" + method + ", hasData=" + (data != null) + "}";
	}
}
