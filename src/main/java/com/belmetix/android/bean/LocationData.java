/*
 * Holds one location record as six string fields with plain getters and setters. Nothing is
 * checked or converted, so every field stays null until set, and any value, empty or not, is kept
 * exactly as passed.
 */
package com.belmetix.android.bean;

public class LocationData {
	
	private String locationId;
	/**
	 * Kept only as a string; nothing here links it to another LocationData or checks that such a
	 * record exists.
	 */
	private String superLocationId;
	private String locationLevel;
	private String locationName;
	private String useFlag;
	private String hotFlag;
	
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public String getSuperLocationId() {
		return superLocationId;
	}
	public void setSuperLocationId(String superLocationId) {
		this.superLocationId = superLocationId;
	}
	public String getLocationLevel() {
		return locationLevel;
	}
	public void setLocationLevel(String locationLevel) {
		this.locationLevel = locationLevel;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
	public String getHotFlag() {
		return hotFlag;
	}
	public void setHotFlag(String hotFlag) {
		this.hotFlag = hotFlag;
	}
	
	
	
}
