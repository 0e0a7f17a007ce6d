/*
 * Holds an error code and its text; Gson writes the private fields directly, so serialization
 * needs no getters.
 */
package com.melrelix.authentication.beans;

/**
 * 返回给App和页面的错误信息，序列化为 {"errorCode":30000,"errorMessage":"..."}。
 */
public class ErrorMessage {
	private int errorCode;
	private String errorMessage;

	/**
	 * The empty constructor lets the setters fill an instance step by step.
	 */
	public ErrorMessage() {
	}

	public ErrorMessage(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
