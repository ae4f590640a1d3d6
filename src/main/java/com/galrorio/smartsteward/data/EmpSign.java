/*
 * Gathers one employee's sign details: guid and name, a face image URL, location text with
 * latitude and longitude, a ptyName, and a list of EmpEs entries. It is a plain holder with no
 * validation and no derived values.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class EmpSign {
	/**
	 * getEmpEsList returns this list itself, and it stays null until setEmpEsList is called.
	 */
	private List<EmpEs> empEsList;
	private String empFaceImageUrl;
	private String empGuid;
	/**
	 * Coordinates are kept as strings under the names empLatitide and empLongitude; nothing here
	 * parses or range-checks them, so the caller has to parse them before any numeric use.
	 */
	private String empLatitide;
	private String empLocation;
	private String empLongitude;
	private String empName;
	private String ptyName;
	
	public List<EmpEs> getEmpEsList() {
		return empEsList;
	}
	public String getEmpFaceImageUrl() {
		return empFaceImageUrl;
	}
	
	public String getEmpGuid() {
		return empGuid;
	}
	
	public String getEmpLatitide() {
		return empLatitide;
	}
	
	public String getEmpLocation() {
		return empLocation;
	}
	
	public String getEmpLongitude() {
		return empLongitude;
	}
	
	public String getEmpName() {
		return empName;
	}
	
	public String getPtyName() {
		return ptyName;
	}
	
	public void setEmpEsList(List<EmpEs> empEsList) {
		this.empEsList = empEsList;
	}
	
	public void setEmpFaceImageUrl(String empFaceImageUrl) {
		this.empFaceImageUrl = empFaceImageUrl;
	}
	
	public void setEmpGuid(String empGuid) {
		this.empGuid = empGuid;
	}
	
	public void setEmpLatitide(String empLatitide) {
		this.empLatitide = empLatitide;
	}
	
	public void setEmpLocation(String empLocation) {
		this.empLocation = empLocation;
	}
	
	public void setEmpLongitude(String empLongitude) {
		this.empLongitude = empLongitude;
	}
	
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	
	public void setPtyName(String ptyName) {
		this.ptyName = ptyName;
	}	
	
}
