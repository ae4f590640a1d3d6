/*
 * A serializable record for one task material row with fourteen private fields. Each field has a
 * plain getter and setter that store and return the value as given, with no checks, defaults or
 * derived values, so every field is null until set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * Renaming, removing or retyping a field changes what Java serialization writes and reads for this
 * class.
 */
public class RTaskMaterial implements Serializable {

	private String tskmAddTime;
	/**
	 * The Integer fields tskmAutoId, tskmComplete, tskmState and tskmType are boxed and start
	 * null, so unboxing one into an int before it is set throws NullPointerException.
	 */
	private Integer tskmAutoId;
	private Integer tskmComplete;
	private String tskmGuid;
	private String tskmMaterial;
	/**
	 * The material count is held as a String, so any sum or comparison must parse it first;
	 * compared as text, "10" sorts before "9".
	 */
	private String tskmMaterialCount;
	private String tskmMcGuid;
	private String tskmMcName;
	private String tskmRemark;
	private String tskmRmGuid;
	private Integer tskmState;
	/**
	 * tskmTskGuid and tskmTskdGuid are separate strings; nothing here checks that they are set or
	 * that they agree with any other record.
	 */
	private String tskmTskGuid;
	private String tskmTskdGuid;
	private Integer tskmType;

	public String getTskmAddTime() {
		return tskmAddTime;
	}

	public Integer getTskmAutoId() {
		return tskmAutoId;
	}

	public Integer getTskmComplete() {
		return tskmComplete;
	}

	public String getTskmGuid() {
		return tskmGuid;
	}

	public String getTskmMaterial() {
		return tskmMaterial;
	}

	public String getTskmMaterialCount() {
		return tskmMaterialCount;
	}

	public String getTskmMcGuid() {
		return tskmMcGuid;
	}

	public String getTskmMcName() {
		return tskmMcName;
	}

	public String getTskmRemark() {
		return tskmRemark;
	}

	public String getTskmRmGuid() {
		return tskmRmGuid;
	}

	public Integer getTskmState() {
		return tskmState;
	}

	public String getTskmTskGuid() {
		return tskmTskGuid;
	}

	public String getTskmTskdGuid() {
		return tskmTskdGuid;
	}

	public Integer getTskmType() {
		return tskmType;
	}

	public void setTskmAddTime(String tskmAddTime) {
		this.tskmAddTime = tskmAddTime;
	}

	public void setTskmAutoId(Integer tskmAutoId) {
		this.tskmAutoId = tskmAutoId;
	}

	public void setTskmComplete(Integer tskmComplete) {
		this.tskmComplete = tskmComplete;
	}

	public void setTskmGuid(String tskmGuid) {
		this.tskmGuid = tskmGuid;
	}

	public void setTskmMaterial(String tskmMaterial) {
		this.tskmMaterial = tskmMaterial;
	}

	public void setTskmMaterialCount(String tskmMaterialCount) {
		this.tskmMaterialCount = tskmMaterialCount;
	}

	public void setTskmMcGuid(String tskmMcGuid) {
		this.tskmMcGuid = tskmMcGuid;
	}

	public void setTskmMcName(String tskmMcName) {
		this.tskmMcName = tskmMcName;
	}

	public void setTskmRemark(String tskmRemark) {
		this.tskmRemark = tskmRemark;
	}

	public void setTskmRmGuid(String tskmRmGuid) {
		this.tskmRmGuid = tskmRmGuid;
	}

	public void setTskmState(Integer tskmState) {
		this.tskmState = tskmState;
	}

	public void setTskmTskGuid(String tskmTskGuid) {
		this.tskmTskGuid = tskmTskGuid;
	}

	public void setTskmTskdGuid(String tskmTskdGuid) {
		this.tskmTskdGuid = tskmTskdGuid;
	}

	public void setTskmType(Integer tskmType) {
		this.tskmType = tskmType;
	}
}
