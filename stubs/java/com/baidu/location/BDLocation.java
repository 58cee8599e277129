// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one location report.
// Without a fix it carries, like the SDK's, type TypeCriteriaException, latitude and longitude
// 4.9E-324 and no city.
package com.baidu.location;

public class BDLocation {

	/** A fix from the network (cell/wifi). */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: nothing to locate from. */
	public static final int TypeCriteriaException = 62;

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private String city;

	public BDLocation() {
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
