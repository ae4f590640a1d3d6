/*
 * Holds two separate lists, task entries and task detail entries; nothing here links them or keeps
 * their sizes equal.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class RTaskListData extends BaseData {

	private List<RTaskDetail> detailBeans;

	private List<RTask> taskBeans;

	public List<RTaskDetail> getDetailBeans() {
		return detailBeans;
	}

	public List<RTask> getTaskBeans() {
		return taskBeans;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through the
	 * getter.
	 */
	public void setDetailBeans(List<RTaskDetail> detailBeans) {
		this.detailBeans = detailBeans;
	}

	public void setTaskBeans(List<RTask> taskBeans) {
		this.taskBeans = taskBeans;
	}
}
