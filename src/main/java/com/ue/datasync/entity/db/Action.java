/*
 * Mutable description of one table operation: a target table, an operation string, a where clause
 * with its arguments, and two ContentValues sets. The setters store the given references as they
 * are and make no copies.
 */
package com.ue.datasync.entity.db;

import android.content.ContentValues;

/**
 * 类说明：一张表上的一次数据库操作
 */
public class Action {
	private String table;
	private String operation;
	private String whereClause;
	private String[] whereArgs;
	private ContentValues values;
	/**
	 * Primary key values are kept apart from the values set; the field name is used exactly as
	 * spelled.
	 */
	private ContentValues primayValues;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	public void setWhereArgs(String[] whereArgs) {
		this.whereArgs = whereArgs;
	}

	public ContentValues getValues() {
		return values;
	}

	public void setValues(ContentValues values) {
		this.values = values;
	}

	public ContentValues getPrimayValues() {
		return primayValues;
	}

	public void setPrimayValues(ContentValues primayValues) {
		this.primayValues = primayValues;
	}
}
