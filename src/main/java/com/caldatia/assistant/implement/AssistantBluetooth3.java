package com.caldatia.assistant.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.caldatia.assistant.JBMAssistantService;
import com.caldatia.assistant.interfaces.BluetoothInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Finds the device at targetAddress, connects over an RFCOMM serial-port socket, writes a fixed
 * payload, closes the socket and reports back to the service.
 */
public class AssistantBluetooth3 extends BluetoothInterface{
	
	private static final String TAG = "JBMBluetooth";
	private static final boolean D = true;
	
	/**
	 * These fields are static, so every instance shares them, and each constructor replaces the
	 * adapter and service for all instances.
	 */
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static JBMAssistantService mainService = null;
	
	//默认目标蓝牙地址
	private static String targetAddress = "00:15:83:80:0B:C9";
	
	private static boolean mIsFind = false;
	
	@Override
	public BluetoothAdapter GetBluetoothAdapter()
	{
		return mBluetoothAdapter;
	}

	
	public AssistantBluetooth3(JBMAssistantService service)
	{
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mainService = service;
	}
	
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
    
    // Member fields
	private static ConnectThread mConnectThread;
    private static int mState;
    
	// SPP服务UUID号
	private static final UUID MY_UUID_SECURE =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final UUID MY_UUID_INSECURE =
			UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
 // Create a BroadcastReceiver for ACTION_FOUND蓝牙广播
 	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
 		public void onReceive(Context context, Intent intent) {
 			String action = intent.getAction();
 			//有新设备寻找到
 			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                 // Get the BluetoothDevice object from the Intent
                 BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                 
 				// The match is an exact, case-sensitive string comparison, so SetConnectAddress
 				// must use the same form that getAddress returns.
 				if(device.getAddress().equals(targetAddress))
 				{
 					targetAddress = device.getAddress();
 					mIsFind = true;
 					mBluetoothAdapter.cancelDiscovery();
 					JBMAssistantService.PopMessageWindow();
 				}
                 
                 if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                     // 已配对
                 }
             
 			} 
 			///蓝牙设备寻找完成
 			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
 				JBMAssistantService.Searched();
 				// One unregister removes the receiver from both filters registered in Search.
 				mainService.unregisterReceiver(mReceiver);
 			}
 		}
 	};
	
	/***
	 * 根据targetAddress连接蓝牙设备
	 */
	public boolean Connect() {
		// The connection outcome arrives later through OpenDoorFinish or BluetoothConnectFailed,
		// not through this return value.
		BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(targetAddress);
        // Attempt to connect to the device
        connect(device,true);
		return false;
	}
	
	  /**
     * Start the ConnectThread to initiate a connection to a remote device.
     *
     * @param device The BluetoothDevice to connect
     * @param secure Socket Security type - Secure (true) , Insecure (false)
     */
    public static synchronized void connect(BluetoothDevice device, boolean secure) {
        if (D) Log.d(TAG, "connect to: " + device);

        // Cancel any thread attempting to make a connection
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
        }

        // Start the thread to connect with the given device
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }
    
    /**
     * Set the current state of the connection
     *
     * @param state An integer defining the current connection state
     */
    private static synchronized void setState(int state) {
        if (D) Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
    }
	
 	//搜索蓝牙设备
	 @Override
	public void Search() {
		mIsFind = false;
 		
 		// 注册Receiver来获取蓝牙设备相关的结果
 		IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
 		mainService.registerReceiver(mReceiver, intent); // 用BroadcastReceiver来取得搜索结果
 		intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
 		mainService.registerReceiver(mReceiver, intent);
 		// Any scan already running is stopped before a new one is started.
 		if (mBluetoothAdapter.isDiscovering())
 			mBluetoothAdapter.cancelDiscovery();
 		mBluetoothAdapter.startDiscovery();
 	}
	
	 @Override
	public boolean IsEnabled() {
		return mBluetoothAdapter.isEnabled();
	}

	 @Override
	public boolean Enabled() {
		return mBluetoothAdapter.enable();
	}

	 @Override
	public void SendMessage(String message) {
	}

	 @Override
	public void SetConnectAddress(String address)
	{
		targetAddress = address;
	}
	 
	 @Override
	public void Disconnect() {
		if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}
	}
	
	/**
	 * Maps one ASCII hex digit to its value, for example 'C' to 12 and 'a' to 10. Any other byte
	 * throws.
	 */
	public static int hexToInt(final byte b) throws Exception {
		if( '0'<=b && b<='9' )
			return b-'0';
		if( 'a'<=b && b<='f' )
			return b+10-'a';
		if( 'A'<=b && b<='F' )
			return b+10-'A';
		throw new Exception("invalid hex");
	}
	
	/**
     * Stop all threads
     */
    static synchronized void stop() {
        if (D) Log.d(TAG, "stop");

        if (mConnectThread != null) {mConnectThread.cancel(); mConnectThread = null;}

        setState(STATE_NONE);
    }
	
	  /**
     * Indicate that the connection attempt failed and notify the service.
     */
    public static void connectionFailed() {
        setState(STATE_NONE);
        
        mainService.BluetoothConnectFailed();
    }
	
	private static class ConnectThread extends Thread {
		private final BluetoothSocket		mmSocket;
		private final BluetoothDevice		mmDevice;
		private String						mSocketType;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			mSocketType = secure ? "Secure" : "Insecure";
			
			try {

				  if (secure)
				  {
		        	tmp = mmDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
				  }
				  else
				  {
		        	tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
				  }

				  
			} catch (IOException e) {
				
				Log.e(TAG, "Socket Type: " + mSocketType + "create() failed", e);
			}
			mmSocket = tmp;
		}

		public void run() {
			
            Log.i(TAG, "BEGIN mConnectThread SocketType:" + mSocketType);
            setName("ConnectThread" + mSocketType);

            // Always cancel discovery because it will slow down a connection
            mBluetoothAdapter.cancelDiscovery();
			// No socket could be created, so the attempt has failed already.
			if (mmSocket == null) {
				connectionFailed();
				return;
			}
			
			try {
				 // This is a blocking call and will only return on a
	            // successful connection or an exception
				mmSocket.connect();
				
			} catch (IOException e) {
				try 
				{
					// The socket is closed before connectionFailed resets the state to NONE and
					// notifies the service.
					mmSocket.close();
				} 
				
				catch (IOException e2) 
				{
					Log.e(TAG, "unable to close() " + mSocketType + " socket during connection failure", e2);
				}
				
				// A thread cancelled for a newer attempt leaves the reporting to that attempt.
				if (mConnectThread == this)
					connectionFailed();
	            return;
				
			}
			
			 // Reset the ConnectThread because we're done, unless a newer one has replaced it
			synchronized (AssistantBluetooth3.class) {
				if (mConnectThread == this)
					mConnectThread = null;
			}
			
			try 
			{
				Thread.sleep(500);
				mmSocket.getInputStream();
				OutputStream outputStream = mmSocket.getOutputStream();
				// This decodes to four bytes: 0xAA 0xBB 0xCC 0xDD.
				byte[] bytedata = decodeToBytes("AABBCCDD");
				outputStream.write(bytedata);
				outputStream.flush();
				mmSocket.close();
				
				// This is reached only when the write and the close both complete. An exception in
				// this block closes the socket and reports the failure instead.
				mainService.OpenDoorFinish();
			
			} catch (Exception e) {
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "unable to close() " + mSocketType + " socket after a failed write", e2);
				}
				connectionFailed();
			}
		}

		/**
		 * Reads two characters per byte, high nibble first; for example "0A1f" gives {0x0A, 0x1F}.
		 * An odd length or any non-hex character returns null.
		 */
		public static byte[] decodeToBytes(String hex) {
	        // 如果hex中的字符不是16进制的字符，后面会转换出错
	        byte[] s = hex.getBytes();
	        if (s == null || s.length % 2 != 0) {
	                return null;
	        }
	        byte[] ret = new byte[s.length / 2];
	        try {
	                for (int i = 0, j = 0; i < s.length; ) {
	                        ret[j++] = (byte) (hexToInt(s[i++]) << 4 | hexToInt(s[i++]));
	                }
	        } catch (Exception e) {
	                e.printStackTrace();
	                return null;
	        }
	        return ret;
	}
		
		
		/**
		 * Closing the socket makes a blocking connect() in run throw; the failure is reported only
		 * if this is still the current attempt.
		 */
		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect " + mSocketType + " socket failed", e);
			}
		}
	}

}
