// Stand-in for AMap's location error: the error code of a location result, 0 for a fix.
package com.amap.api.location;

public class AMapLocException {

	public static final int ERROR_CODE_NONE = 0;
	/** No fix could be had from any provider. */
	public static final int ERROR_CODE_NO_FIX = 31;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
