/*
 * Carries one equipment exception record as twenty-three independent string fields, grouped by the
 * tsk, tskd and tr name prefixes, each with a plain getter and setter. No value is parsed, checked
 * or derived here, so minimum, maximum, standard and measured values all stay text. It implements
 * Serializable without a serialVersionUID, so the JVM computes one from the class shape, and any
 * added or removed field changes it.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class EquipmentExceptionData implements Serializable{
	private String tskArea;
	private String trAddTime;
	private String tskdMinVal;
	private String trTskCode;
	private String tskGuid;
	private String tskdGuid;
	private String tskdTitle;
	private String tskProjectGuid;
	private String tskPedName;
	private String trDealResult;
	private String tskEmpCnName;
	private String trValue;
	/**
	 * Limits and readings are strings, so comparing them as text gives wrong answers:
	 * "10.5".compareTo("9") is negative because '1' sorts before '9', even though 10.5 is larger.
	 * Parse them to numbers before checking a reading against tskdMinVal or tskdMaxVal.
	 */
	private String tskdMaxVal;
	/**
	 * trNormalRange is stored on its own and is not built from tskdMinVal and tskdMaxVal, so
	 * changing a limit leaves this text as it was.
	 */
	private String trNormalRange;
	private String tskdStandVal;
	private String trQuency;
	private String trOrgVal;
	/**
	 * The start, end and add times are plain strings; nothing checks their format or that
	 * trStartTime comes before trEndTime.
	 */
	private String trStartTime;
	/**
	 * tskDeviceNumber and tskDeviceNo are two separate fields, and setting one never updates the
	 * other.
	 */
	private String tskDeviceNumber;
	private String trAdress;
	private String trEndTime;
	private String tskDeviceNo;
	private String tskProjectName;
	/**
	 * Every getter here returns null until its field has been set.
	 */
	public String getTrAddTime() {
		return trAddTime;
	}
	public String getTrAdress() {
		return trAdress;
	}
	public String getTrDealResult() {
		return trDealResult;
	}
	public String getTrEndTime() {
		return trEndTime;
	}
	public String getTrNormalRange() {
		return trNormalRange;
	}
	public String getTrOrgVal() {
		return trOrgVal;
	}
	public String getTrQuency() {
		return trQuency;
	}
	public String getTrStartTime() {
		return trStartTime;
	}
	public String getTrTskCode() {
		return trTskCode;
	}
	public String getTrValue() {
		return trValue;
	}
	public String getTskArea() {
		return tskArea;
	}
	public String getTskDeviceNo() {
		return tskDeviceNo;
	}
	public String getTskDeviceNumber() {
		return tskDeviceNumber;
	}
	public String getTskEmpCnName() {
		return tskEmpCnName;
	}
	public String getTskGuid() {
		return tskGuid;
	}
	
	public String getTskPedName() {
		return tskPedName;
	}
	public String getTskProjectGuid() {
		return tskProjectGuid;
	}
	public String getTskProjectName() {
		return tskProjectName;
	}
	public String getTskdGuid() {
		return tskdGuid;
	}
	public String getTskdMaxVal() {
		return tskdMaxVal;
	}
	public String getTskdMinVal() {
		return tskdMinVal;
	}
	
	public String getTskdStandVal() {
		return tskdStandVal;
	}
	public String getTskdTitle() {
		return tskdTitle;
	}
	public void setTrAddTime(String trAddTime) {
		this.trAddTime = trAddTime;
	}
	
	public void setTrAdress(String trAdress) {
		this.trAdress = trAdress;
	}
	public void setTrDealResult(String trDealResult) {
		this.trDealResult = trDealResult;
	}
	
	public void setTrEndTime(String trEndTime) {
		this.trEndTime = trEndTime;
	}
	public void setTrNormalRange(String trNormalRange) {
		this.trNormalRange = trNormalRange;
	}
	public void setTrOrgVal(String trOrgVal) {
		this.trOrgVal = trOrgVal;
	}
	
	public void setTrQuency(String trQuency) {
		this.trQuency = trQuency;
	}
	public void setTrStartTime(String trStartTime) {
		this.trStartTime = trStartTime;
	}
	public void setTrTskCode(String trTskCode) {
		this.trTskCode = trTskCode;
	}
	public void setTrValue(String trValue) {
		this.trValue = trValue;
	}
	public void setTskArea(String tskArea) {
		this.tskArea = tskArea;
	}
	
	public void setTskDeviceNo(String tskDeviceNo) {
		this.tskDeviceNo = tskDeviceNo;
	}
	public void setTskDeviceNumber(String tskDeviceNumber) {
		this.tskDeviceNumber = tskDeviceNumber;
	}
	public void setTskEmpCnName(String tskEmpCnName) {
		this.tskEmpCnName = tskEmpCnName;
	}
	public void setTskGuid(String tskGuid) {
		this.tskGuid = tskGuid;
	}
	public void setTskPedName(String tskPedName) {
		this.tskPedName = tskPedName;
	}
	public void setTskProjectGuid(String tskProjectGuid) {
		this.tskProjectGuid = tskProjectGuid;
	}
	public void setTskProjectName(String tskProjectName) {
		this.tskProjectName = tskProjectName;
	}
	public void setTskdGuid(String tskdGuid) {
		this.tskdGuid = tskdGuid;
	}
	public void setTskdMaxVal(String tskdMaxVal) {
		this.tskdMaxVal = tskdMaxVal;
	}
	public void setTskdMinVal(String tskdMinVal) {
		this.tskdMinVal = tskdMinVal;
	}
	public void setTskdStandVal(String tskdStandVal) {
		this.tskdStandVal = tskdStandVal;
	}
	public void setTskdTitle(String tskdTitle) {
		this.tskdTitle = tskdTitle;
	}
	
	
	
}
