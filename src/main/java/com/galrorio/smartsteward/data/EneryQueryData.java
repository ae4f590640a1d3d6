/*
 * Holds an energy query record (code, month, year, value and a system date-time), all stored as
 * strings, so the caller must parse them before any arithmetic. It implements Serializable without
 * declaring a serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

//能源查询类
public class EneryQueryData implements Serializable{
	private String energyCode;
    private  String month;
    private String year;
    private String energyNumerical;
    private String systmDateTime;
    
	public String getEnergyCode() {
		return energyCode;
	}
	
	public String getEnergyNumerical() {
		return energyNumerical;
	}

	public String getMonth() {
		return month;
	}

	public String getSystmDateTime() {
		return systmDateTime;
	}

	public String getYear() {
		return year;
	}

	public void setEnergyCode(String energyCode) {
		this.energyCode = energyCode;
	}

	public void setEnergyNumerical(String energyNumerical) {
		this.energyNumerical = energyNumerical;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setSystmDateTime(String systmDateTime) {
		this.systmDateTime = systmDateTime;
	}

	public void setYear(String year) {
		this.year = year;
	}
    
    
	
}
