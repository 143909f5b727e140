/*
 * Connection manager for the Hillstone VPN that also acts as an Observable: notifyStatusChanged
 * marks the object changed and pushes the status code, boxed as an Integer, to every registered
 * Observer. connection and reConnection both route to connectionImpl, differing only in the reconn
 * flag. An inner BroadcastReceiver type is declared for incoming intents.
 */
package com.ue.oa.module.connection.hillstone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.IConnectionManager;

import java.util.Observable;

public class HillstoneVPNManager extends Observable implements IConnectionManager {

	@Override
	public void connection(Context context, ConnectionListening listener) {
		this.connectionImpl(context, listener, false);
	}

	@Override
	public void reConnection(Context context, ConnectionListening listener) {
		this.connectionImpl(context, listener, true);
	}

	private void connectionImpl(Context context, ConnectionListening listener, boolean reconn) {
		

	}

	@Override
	public void close(Context context, ConnectionListening listener) {

	}

	@Override
	public void setting(Context context, boolean autoConen, ConnectionListening listener) {

	}

	@Override
	public void destroy(Context context) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void finishActivity() {

	}

	@Override
	public void init(Context context) {

	}

	public void notifyStatusChanged(int status) {
		// setChanged must come first; without it notifyObservers returns without notifying anyone.
		setChanged();
		notifyObservers(Integer.valueOf(status));
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			
		}
	}

}
