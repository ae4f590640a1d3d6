/*
 * Holds one user's membership in one group as a serializable bean of ten text fields: the group's
 * identity and icon, plus the member's ids, join time, work flag and grade. Objects are built
 * empty and filled through setters, or made with the three-argument constructor for group-only
 * display. Every getter returns the stored field unchanged.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class GroupInfo implements Serializable {

	private String portraitUri;// 群组图标
	private String tcgAddTime;// 用户加群时间
	private String tcgAutoId;// 索引自增ID
	private String tcgEmpAutoId;// 用户自增ID
	private String tcgEmpGuid;// 用户GUID
	private String tcgFlag;// 用户在群工作标识
	/**
	 * Starts as an empty string, so getTcgGrade returns "" rather than null on an object nobody
	 * has graded; passing null to the setter brings back the null case.
	 */
	private String tcgGrade = "";// 用户职位
	private String tcgGroupName;// 群名称
	private String tcgGruopId;// 群组ID
	private String tcgGuid;// 用户工种GUID

	public GroupInfo() {
	}

	/**
	 * Fills only the group id, name and icon; every member field stays null except tcgGrade, which
	 * keeps its empty-string default.
	 */
	public GroupInfo(String tcgGruopId, String tcgGroupName, String portraitUri) {
		this.tcgGruopId = tcgGruopId;
		this.tcgGroupName = tcgGroupName;
		this.portraitUri = portraitUri;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public String getTcgAddTime() {
		return tcgAddTime;
	}

	public String getTcgAutoId() {
		return tcgAutoId;
	}

	public String getTcgEmpAutoId() {
		return tcgEmpAutoId;
	}

	public String getTcgEmpGuid() {
		return tcgEmpGuid;
	}

	public String getTcgFlag() {
		return tcgFlag;
	}

	public String getTcgGrade() {
		return tcgGrade;
	}

	public String getTcgGroupName() {
		return tcgGroupName;
	}

	public String getTcgGruopId() {
		return tcgGruopId;
	}

	public String getTcgGuid() {
		return tcgGuid;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	public void setTcgAddTime(String tcgAddTime) {
		this.tcgAddTime = tcgAddTime;
	}

	public void setTcgAutoId(String tcgAutoId) {
		this.tcgAutoId = tcgAutoId;
	}

	public void setTcgEmpAutoId(String tcgEmpAutoId) {
		this.tcgEmpAutoId = tcgEmpAutoId;
	}

	public void setTcgEmpGuid(String tcgEmpGuid) {
		this.tcgEmpGuid = tcgEmpGuid;
	}

	public void setTcgFlag(String tcgFlag) {
		this.tcgFlag = tcgFlag;
	}

	public void setTcgGrade(String tcgGrade) {
		this.tcgGrade = tcgGrade;
	}

	public void setTcgGroupName(String tcgGroupName) {
		this.tcgGroupName = tcgGroupName;
	}

	public void setTcgGruopId(String tcgGruopId) {
		this.tcgGruopId = tcgGruopId;
	}

	public void setTcgGuid(String tcgGuid) {
		this.tcgGuid = tcgGuid;
	}
}
