/*
 * Serializable holder for a qceConEmpGuid and qceConEmpCnName string pair with plain getters and
 * setters; the two are set independently, and nothing checks that they belong together.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class FollowData implements Serializable{
	private String qceConEmpGuid;
	private String qceConEmpCnName;
	
	public String getQceConEmpCnName() {
		return qceConEmpCnName;
	}
	
	public String getQceConEmpGuid() {
		return qceConEmpGuid;
	}
	
	public void setQceConEmpCnName(String qceConEmpCnName) {
		this.qceConEmpCnName = qceConEmpCnName;
	}
	
	public void setQceConEmpGuid(String qceConEmpGuid) {
		this.qceConEmpGuid = qceConEmpGuid;
	}
	
}
