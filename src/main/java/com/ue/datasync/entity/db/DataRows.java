/*
 * One task's id, its operation and its rows.
 */
package com.ue.datasync.entity.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：一个同步任务（Rows 节点）及其全部行
 */
public class DataRows {
	private String taskId;
	private String operation;
	/**
	 * The list is created with the object and returned live, so rows are added through
	 * getDataRowList because there is no setter.
	 */
	private List<DataRow> dataRowList = new ArrayList<DataRow>();

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<DataRow> getDataRowList() {
		return dataRowList;
	}
}
