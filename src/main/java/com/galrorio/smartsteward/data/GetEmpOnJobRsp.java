/*
 * Response data on top of BaseData, carrying signPtyGuid, an onJob value and signTime.
 */
package com.galrorio.smartsteward.data;

public class GetEmpOnJobRsp extends BaseData{

	private String signPtyGuid;
	/**
	 * This is a boxed Integer, so it is null when absent, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer onJob;
	private String signTime;

	public Integer getOnJob() {
		return onJob;
	}

	public String getSignPtyGuid() {
		return signPtyGuid;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setOnJob(Integer onJob) {
		this.onJob = onJob;
	}

	public void setSignPtyGuid(String signPtyGuid) {
		this.signPtyGuid = signPtyGuid;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

}
