/*
 * Holds one version number and its script data; both are set in the constructor and cannot be
 * changed afterwards.
 */
package com.ue.datasync.entity;

/**
 * 类说明：数据库升级脚本中的一个版本（Rows 节点）
 */
public class DatabaseVersionItem {
	private float version;
	private String data;

	public DatabaseVersionItem(float version, String data) {
		this.version = version;
		this.data = data;
	}

	public float getVersion() {
		return version;
	}

	public String getData() {
		return data;
	}
}
