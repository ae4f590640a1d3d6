/*
 * Serializable holder for a question, its int type, an answer and an ArrayList of file path
 * strings, each with a plain getter and setter.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceDirectoryInfoData implements Serializable {
    /**
     * 问题
     */
    private String question;
    /**
     * 类型
     */
    private int questionType;
    /**
     * 回复
     */
    private String answer;
    /**
     * 附件
     * 路径
     */
    private ArrayList<String> files;

    public String getAnswer() {
        return answer;
    }

    /**
     * The list is returned by reference, so a caller's edits change this object's state.
     */
    public ArrayList<String> getFiles() {
        return files;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * questionType is a primitive int, so it reads 0 before setQuestionType is called and is never
     * null.
     */
    public int getQuestionType() {
        return questionType;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The passed list is stored as given, not copied, and null is accepted.
     */
    public void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
