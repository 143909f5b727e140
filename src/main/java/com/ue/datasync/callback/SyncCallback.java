/*
 * An Observer that also accepts typed results through onSynced.
 */
package com.ue.datasync.callback;

import com.ue.datasync.entity.SyncResult;

import java.util.Observer;

/**
 * 类说明：同步结果回调，作为观察者注册到各同步客户端
 */
public interface SyncCallback extends Observer {
	void onSynced(SyncResult result);
}
