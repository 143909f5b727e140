/*
 * A placeholder connection manager that makes no real connection. It reports status 1 to the
 * listener at once for setting, connection and reconnection, and reports -2 on close. The
 * lifecycle hooks do nothing.
 */
package com.ue.box.connection.defaults;

import android.content.Context;
import android.content.Intent;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;

public class ConnectionManager implements IConnectionManager {

	@Override
	public void setting(Context context, boolean isForce, ConnectionListening connectionListening) {
		// The listener is called directly, so passing null here throws a NullPointerException.
		connectionListening.connection(1);
	}

	@Override
	public void connection(Context context, ConnectionListening connectionListening) {
		connectionListening.connection(1);
	}

	@Override
	public void reConnection(Context context, ConnectionListening connectionListening) {
		connectionListening.connection(1);
	}

	@Override
	public void close(Context context, ConnectionListening connectionListening) {
		//连接已关闭
		connectionListening.connection(-2);
	}

	@Override
	public void destroy(Context context) {

	}

	@Override
	public void finishActivity() {

	}

	@Override
	public void init(Context context) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
