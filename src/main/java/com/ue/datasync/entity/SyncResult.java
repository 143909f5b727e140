/*
 * An immutable sync outcome holding a success flag, a message and an integer type; toString puts
 * all three on one line for logs.
 */
package com.ue.datasync.entity;

/**
 * 类说明：同步结果，由各同步客户端通知给观察者
 */
public class SyncResult {
	private boolean success;
	private String message;
	private int type;

	public SyncResult(boolean success, String message, int type) {
		this.success = success;
		this.message = message;
		this.type = type;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "SyncResult[type=" + type + ", success=" + success + ", message=" + message + "]";
	}
}
