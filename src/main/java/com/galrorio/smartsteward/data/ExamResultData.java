/*
 * Holds one question's outcome: the question title, the answer given and the correct answer, each
 * with a matching item string.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 试卷考试结果
 */
public class ExamResultData implements Serializable{
	/**
	 * No comparison happens here; whether myAnwser matches rightAnwser is left to callers, and the
	 * answer and item strings on each side are set independently.
	 */
	private String myAnwser;
	private String rightAnwser;
	private String rightAnwserItem;
	private String myAnwserItem;
	private String examTitle;
	public String getExamTitle() {
		return examTitle;
	}
	
	public String getMyAnwser() {
		return myAnwser;
	}
	
	public String getMyAnwserItem() {
		return myAnwserItem;
	}
	
	public String getRightAnwser() {
		return rightAnwser;
	}
	
	public String getRightAnwserItem() {
		return rightAnwserItem;
	}
	
	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}
	
	public void setMyAnwser(String myAnwser) {
		this.myAnwser = myAnwser;
	}
	
	public void setMyAnwserItem(String myAnwserItem) {
		this.myAnwserItem = myAnwserItem;
	}
	
	public void setRightAnwser(String rightAnwser) {
		this.rightAnwser = rightAnwser;
	}
	
	public void setRightAnwserItem(String rightAnwserItem) {
		this.rightAnwserItem = rightAnwserItem;
	}
	
	
	
	

}
