/*
 * Declares abstract Bluetooth operations for a subclass to supply: access to the adapter, two
 * boolean state queries, a search, choosing an address, connecting, disconnecting and sending
 * string messages.
 */
package com.caldatia.assistant.interfaces;

import android.bluetooth.BluetoothAdapter;

public abstract class BluetoothInterface {
	
	
	public abstract  BluetoothAdapter GetBluetoothAdapter();
	
	public abstract boolean IsEnabled();
	
	public abstract boolean Enabled();
	
	public abstract void Search();
	
	public abstract void SetConnectAddress(String address);
	
	public abstract boolean Connect();
	
	public abstract  void Disconnect();
	
	public abstract  void SendMessage(String message);
	
	
	

}
