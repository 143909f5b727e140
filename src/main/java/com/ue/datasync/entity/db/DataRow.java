/*
 * Groups a row's columns by table name, keeping one list of Column objects for each upper-cased
 * table.
 */
package com.ue.datasync.entity.db;

import com.ue.asf.util.StringHelper;
import com.ue.datasync.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：行实体表示
 * 
 */
public class DataRow {

	private Map<String, List<Column>> tables = new HashMap<String, List<Column>>();

	/**
	 * Table names are upper-cased, so "user" and "User" share one list. A null or empty name drops
	 * the column, and a missing or null list is created before the column is added.
	 */
	public void putColumn(String table, Column column) {
		if (StringHelper.isNotNullAndEmpty(table)) {
			String upperTable = Utils.toUpperCase(table);
			if (!tables.containsKey(upperTable)
					|| tables.get(upperTable) == null) {
				tables.put(upperTable, new ArrayList<Column>());
			}
			tables.get(upperTable).add(column);
		}
	}

	/**
	 * Returns the live map, so changes made by the caller show up here.
	 */
	public Map<String, List<Column>> getTables() {
		return tables;
	}

	public void setTables(Map<String, List<Column>> tables) {
		this.tables = tables;
	}
}
