/*
 * Pairs a score string with the list of per-question ExamResultData entries, on top of BaseData.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

/**
 * 考试结果含分数信息
 */
public class ExamResultDataList extends BaseData{
	/**
	 * The score is stored as given and is not computed from resultBeans.
	 */
	private String myScore;
	private List<ExamResultData> resultBeans;
	public String getMyScore() {
		return myScore;
	}
	
	public List<ExamResultData> getResultBeans() {
		return resultBeans;
	}
	
	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}
	
	public void setResultBeans(List<ExamResultData> resultBeans) {
		this.resultBeans = resultBeans;
	}
	
}
