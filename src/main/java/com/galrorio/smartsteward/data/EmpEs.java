/*
 * Holds a plGuid and plCnName pair of strings with getters and setters; it neither extends
 * BaseData nor implements Serializable.
 */
package com.galrorio.smartsteward.data;

public class EmpEs {
	private String plGuid;
	private String plCnName;
	public String getPlCnName() {
		return plCnName;
	}
	
	public String getPlGuid() {
		return plGuid;
	}
	
	public void setPlCnName(String plCnName) {
		this.plCnName = plCnName;
	}
	
	public void setPlGuid(String plGuid) {
		this.plGuid = plGuid;
	}
	
}
