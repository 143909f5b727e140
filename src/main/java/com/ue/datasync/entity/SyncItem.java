/*
 * Mutable holder for one offline task row. Every field has a getter and a setter except status,
 * which can only be set. All times are kept as plain strings and are not parsed.
 */
package com.ue.datasync.entity;

/**
 * 类说明：离线任务（S_TASK / S_TASK_HISTORY 的一行）
 */
public class SyncItem {
	private String id;
	private String userId;
	private String deviceId;
	private String operation;
	/**
	 * Status is write-only here because no getter exposes it.
	 */
	private int status;
	private String syncInfo;
	/**
	 * Stays 0 until setSyncTimes is called.
	 */
	private int syncTimes;
	private String lastSyncTime;
	private String createTime;
	private String receiveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSyncInfo() {
		return syncInfo;
	}

	public void setSyncInfo(String syncInfo) {
		this.syncInfo = syncInfo;
	}

	public int getSyncTimes() {
		return syncTimes;
	}

	public void setSyncTimes(int syncTimes) {
		this.syncTimes = syncTimes;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
