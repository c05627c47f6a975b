// Stand-in for AMap's location result: an Android Location with its city and an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city;
	private AMapLocException exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE);

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}
}
