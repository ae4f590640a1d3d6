/*
 * Describes one exam paper with id, guid, timing, scoring, state and open-flag fields, using boxed
 * Integer for the numbers and String for text and the add time. It neither extends BaseData nor
 * implements Serializable.
 */
package com.galrorio.smartsteward.data;

public class ExamTitle {
	/**
	 * Numbers are boxed Integers, so an unset value is null rather than 0; assigning one straight
	 * to an int, as in int t = getEtExamTime(), throws NullPointerException when it was never set.
	 */
	private Integer etAutoId;
	private String etGuid;
	private String etAddTime;
	private String etProfName;
	private String etTitle;
	private String etRemark;
	private Integer etState;
	/**
	 * etPassScore and etTopicScore are stored independently, and nothing here relates either one
	 * to etExamCount.
	 */
	private Integer etTopicScore;
	private Integer etPassScore;
	private Integer etExamTime;
	private Integer etExamCount;
	/**
	 * etIsOpen and etState are Integer codes whose values are not defined in this class.
	 */
	private Integer etIsOpen;

	public String getEtAddTime() {
		return etAddTime;
	}

	public Integer getEtAutoId() {
		return etAutoId;
	}

	public Integer getEtExamCount() {
		return etExamCount;
	}

	public Integer getEtExamTime() {
		return etExamTime;
	}

	public String getEtGuid() {
		return etGuid;
	}

	public Integer getEtIsOpen() {
		return etIsOpen;
	}

	public Integer getEtPassScore() {
		return etPassScore;
	}

	public String getEtProfName() {
		return etProfName;
	}

	public String getEtRemark() {
		return etRemark;
	}

	public Integer getEtState() {
		return etState;
	}

	public String getEtTitle() {
		return etTitle;
	}

	public Integer getEtTopicScore() {
		return etTopicScore;
	}

	public void setEtAddTime(String etAddTime) {
		this.etAddTime = etAddTime;
	}

	public void setEtAutoId(Integer etAutoId) {
		this.etAutoId = etAutoId;
	}

	public void setEtExamCount(Integer etExamCount) {
		this.etExamCount = etExamCount;
	}

	public void setEtExamTime(Integer etExamTime) {
		this.etExamTime = etExamTime;
	}

	public void setEtGuid(String etGuid) {
		this.etGuid = etGuid;
	}

	public void setEtIsOpen(Integer etIsOpen) {
		this.etIsOpen = etIsOpen;
	}

	public void setEtPassScore(Integer etPassScore) {
		this.etPassScore = etPassScore;
	}

	public void setEtProfName(String etProfName) {
		this.etProfName = etProfName;
	}

	public void setEtRemark(String etRemark) {
		this.etRemark = etRemark;
	}

	public void setEtState(Integer etState) {
		this.etState = etState;
	}

	public void setEtTitle(String etTitle) {
		this.etTitle = etTitle;
	}

	public void setEtTopicScore(Integer etTopicScore) {
		this.etTopicScore = etTopicScore;
	}

}
