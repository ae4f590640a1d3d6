/*
 * Groups three lists, of SStandItem, SStand and SSystemParam records, on top of BaseData, each
 * stored and returned by reference.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class EquipmentBaseInfoData extends BaseData {
	private List<SStandItem>  sStandItems;//工单项目标准信息
	private List<SStand> sStands;//工单保养项目信息
	private List<SSystemParam> sSystemParams;//系统参数
	
	/**
	 * The accessors keep a lowercase s after get or set, matching the field names; each one
	 * returns null until its setter has run.
	 */
	public List<SStandItem> getsStandItems() {
		return sStandItems;
	}
	
	public List<SStand> getsStands() {
		return sStands;
	}
	
	public List<SSystemParam> getsSystemParams() {
		return sSystemParams;
	}
	
	public void setsStandItems(List<SStandItem> sStandItems) {
		this.sStandItems = sStandItems;
	}
	
	public void setsStands(List<SStand> sStands) {
		this.sStands = sStands;
	}
	
	public void setsSystemParams(List<SSystemParam> sSystemParams) {
		this.sSystemParams = sSystemParams;
	}
	
	
}
