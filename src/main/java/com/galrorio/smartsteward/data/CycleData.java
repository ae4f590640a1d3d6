/*
 * Holds a pecGuid and pecCnName pair of strings alongside whatever BaseData carries, with plain
 * getters and setters and no checks.
 */
package com.galrorio.smartsteward.data;

public class CycleData extends BaseData {
	private String pecCnName;
	private String pecGuid;
	
	public String getPecCnName() {
		return pecCnName;
	}
	
	public String getPecGuid() {
		return pecGuid;
	}
	
	public void setPecCnName(String pecCnName) {
		this.pecCnName = pecCnName;
	}
	
	public void setPecGuid(String pecGuid) {
		this.pecGuid = pecGuid;
	}
}
