/*
 * Holds six int counters for an inspection report: an overall total, a finished count and an
 * unfinished count, plus the same three with a pro prefix.
 */
package com.galrorio.smartsteward.data;

/**
 * 点检报表数据
 */
public class EquipmentReportData {
	/**
	 * Nothing ties the counts together: after setAllCount(10) and setFinishCount(7),
	 * getUnFinishCount() still returns 0 unless it is set to 3 separately, and the pro counts work
	 * the same way. Unset counters read as 0.
	 */
	private int allCount;
	private int finishCount;
	private int proAllCount;
	private int proFinishCount;
	private int proUnFinishCount;
	private int unFinishCount;
	
	public int getAllCount() {
		return allCount;
	}
	public int getFinishCount() {
		return finishCount;
	}
	public int getProAllCount() {
		return proAllCount;
	}
	public int getProFinishCount() {
		return proFinishCount;
	}
	public int getProUnFinishCount() {
		return proUnFinishCount;
	}
	public int getUnFinishCount() {
		return unFinishCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}
	public void setProAllCount(int proAllCount) {
		this.proAllCount = proAllCount;
	}
	public void setProFinishCount(int proFinishCount) {
		this.proFinishCount = proFinishCount;
	}
	public void setProUnFinishCount(int proUnFinishCount) {
		this.proUnFinishCount = proUnFinishCount;
	}
	public void setUnFinishCount(int unFinishCount) {
		this.unFinishCount = unFinishCount;
	}
	
	
	
}
