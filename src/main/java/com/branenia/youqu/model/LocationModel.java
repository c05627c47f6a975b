/*
 * Location fix whose coordinates and city are set once in the constructor and only read afterward.
 */
package com.branenia.youqu.model;

/**
 * 定位信息Model
 */
public class LocationModel extends BaseModel {

	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 城市 */
	private String city;

	/**
	 * Longitude comes before latitude; both are doubles, so swapped arguments still compile.
	 */
	public LocationModel(double longitude, double latitude, String city) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return "LocationModel [longitude=" + longitude + ", latitude=" + latitude + ", city=" + city + "]";
	}
}
