/*
 * Wraps a single TaskSearchData under qTask on top of BaseData, read and written through getqTask
 * and setqTask.
 */
package com.galrorio.smartsteward.data;

public class GetQTaskRsp extends BaseData{
    private TaskSearchData qTask;

	public TaskSearchData getqTask() {
		return qTask;
	}

	public void setqTask(TaskSearchData qTask) {
		this.qTask = qTask;
	}
    
}
