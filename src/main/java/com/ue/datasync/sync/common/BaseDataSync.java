/*
 * Observable base for sync clients, where subclasses implement sync.
 */
package com.ue.datasync.sync.common;

import java.util.Observable;

/**
 * 类说明：同步客户端基类，同步结果通过 notifyObservers 通知给 SyncCallback
 */
public abstract class BaseDataSync extends Observable {

	public abstract void sync(Object flag);

	@Override
	public void notifyObservers(Object data) {
		// Observable ignores notifyObservers unless the changed flag is set, so it is set here
		// before every notification.
		setChanged();
		super.notifyObservers(data);
	}
}
