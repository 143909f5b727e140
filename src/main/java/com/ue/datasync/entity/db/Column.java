/*
 * Describes one column: its name, owning table, database type, primary key flag and value.
 * tableName and dbType have setters but no getters.
 */
package com.ue.datasync.entity.db;

/**
 * 类说明：列实体表示
 */
public class Column {
	private String name;
	private String tableName;
	private String dbType;
	private boolean primaryKey;
	/**
	 * The value is held as a string whatever dbType says.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
