/*
 * Carries a module's id and name as two text fields with plain getters and setters; both stay null
 * until set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class GuidModuleData implements Serializable {

	/**
	 * id : 98 mdName : 保安巡更
	 * 
	 */

	private String id;
	private String mdName;

	public String getId() {
		return id;
	}

	public String getMdName() {
		return mdName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMdName(String mdName) {
		this.mdName = mdName;
	}
}
