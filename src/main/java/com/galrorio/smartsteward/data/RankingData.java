/*
 * Holds one employee ranking row in five String fields, each with a plain getter and setter and
 * null until set; unlike the classes around it, it is not Serializable.
 */
package com.galrorio.smartsteward.data;

public class RankingData {
	private String empFaceImage;
	private String empGuid;
	private String empName;
	/**
	 * Sort position and work count are Strings, so ordering by them as text puts "10" before "9"
	 * unless they are parsed first.
	 */
	private String empSortId;
	private String empWorkCount;

	public String getEmpFaceImage() {
		return empFaceImage;
	}

	public String getEmpGuid() {
		return empGuid;
	}

	public String getEmpName() {
		return empName;
	}

	public String getEmpSortId() {
		return empSortId;
	}

	public String getEmpWorkCount() {
		return empWorkCount;
	}

	public void setEmpFaceImage(String empFaceImage) {
		this.empFaceImage = empFaceImage;
	}

	public void setEmpGuid(String empGuid) {
		this.empGuid = empGuid;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public void setEmpSortId(String empSortId) {
		this.empSortId = empSortId;
	}

	public void setEmpWorkCount(String empWorkCount) {
		this.empWorkCount = empWorkCount;
	}
}
