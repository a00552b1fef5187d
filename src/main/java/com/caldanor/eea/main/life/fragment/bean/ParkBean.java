/*
 * Stores one parking record: id, road, start and end position, park type, distance and a
 * latitude/longitude pair, with plain setters and getters and no validation.
 */
package com.caldanor.eea.main.life.fragment.bean;

public class ParkBean {
	/**
	 * distance is kept as text, not a number, so its unit and format are whatever the setter's
	 * caller supplies.
	 */
	private String distance;
	private String endPosition;
	/**
	 * Primitive fields default to 0 and 0.0 until set, so an unset coordinate reads as 0.0 rather
	 * than as missing.
	 */
	private int id;
	private double lat;
	private double lng;
	private String parkType;
	private String road;
	private String startPosition;

	/**
	 * Setters overwrite without checks, and getters return the stored values unchanged.
	 */
	public void setParkType(String parkType) {
		this.parkType = parkType;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}


	public String getParkType() {
		return parkType;
	}

	public double getLng() {
		return lng;
	}

	public String getDistance() {
		return distance;
	}

	public String getRoad() {
		return road;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public int getId() {
		return id;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public double getLat() {
		return lat;
	}

}
