/*
 * Wraps a Result under a single result field for serialization.
 */
package com.melrelix.authentication.beans;

/**
 * 成功时回调给页面的数据，序列化为 {"result":{...}}。
 */
public class ResultBean {
	private Result result;

	public void setResult(Result result) {
		this.result = result;
	}
}
