/*
 * Carries a failed request's error code, URL and message; the constructor sets all three and the
 * setters can replace each one.
 */
package com.branenia.youqu.model;

/**
 * 错误信息Model
 */
public class ErrorModel extends BaseModel {

	/** 错误码 */
	private int errorCode;
	/** 出错的请求地址 */
	private String url;
	/** 错误信息 */
	private String errorMessage;

	/**
	 * No argument is checked, so url and errorMessage may be null.
	 */
	public ErrorModel(int errorCode, String url, String errorMessage) {
		this.errorCode = errorCode;
		this.url = url;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "ErrorModel [errorCode=" + errorCode + ", url=" + url + ", errorMessage=" + errorMessage + "]";
	}
}
