/*
 * Holds all tasks of one download in a live list that callers fill.
 */
package com.ue.datasync.entity.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：一次下载内容中的全部任务
 */
public class DataRowsSet {
	private List<DataRows> dataRows = new ArrayList<DataRows>();

	public List<DataRows> getDataRows() {
		return dataRows;
	}
}
