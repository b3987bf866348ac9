package com.caldatia.assistant.interfaces;

import com.caldatia.jbmsupplier.util.Interface;

public abstract class SendMessageInterface {

	/**
	 * Result codes are grouped by hundreds per request kind; 1001 to 1003 are the three
	 * registration steps.
	 */
	public static final int Result_RegistCustomer_1 = 1001;
	public static final int Result_RegistCustomer_2 = 1002;
	public static final int Result_RegistCustomer_3 = 1003;
	public static final int Result_Login = 1100;
	public static final int Result_Get_Address = 1200;
	public static final int Result_Add_Address = 1201;
	public static final int Result_repair = 1300;
	public static final int Result_Upload_file = 1400;
	public static final int Result_Confirm_Version = 1500;
	public static final int Result_Get_Order_list = 1600;
	public static final int Result_GetComList = 1700;

	/**
	 * One socket and one connection flag are static, so every subclass shares them.
	 */
	protected static Interface gSocket = new Interface();
	/**
	 * Holds the instance constructed last.
	 */
	protected static SendMessageInterface my = null;
	private static String mServerIp = System.getProperty("jbm.server", "server.example");
	private static int mSockPort = Integer.getInteger("jbm.port", 1902);
	/**
	 * 1000*30 = 30000, passed to Connect as the timeout.
	 */
	private static int mTimeOut = 1000*30;

	protected static boolean  mIsConnect=false;
	protected abstract void RunContext();

	// Each worker runs its own instance's RunContext; the lock keeps one connect and request at a
	// time on the shared socket, whose replies match requests only by order.
	private Runnable SocketRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (SendMessageInterface.class) { try {

				// Connects only on the first request; after that, later requests reuse the shared
				// connection.
				if (SendMessageInterface.IsConnect()== false)
					SendMessageInterface.Connect();

				// If connecting failed, the request still runs and fails as on a lost link, so the
				// handler gets its failure reply.
				RunContext();

			} catch (Exception e) {
				e.printStackTrace();

			} }
			
		}
	};

	public SendMessageInterface() {
		my = this;
	}

	/**
	 * Each call starts a new thread; subclasses must fill their request fields before calling
	 * this.
	 */
	protected void Run() {
		new Thread(SocketRunnable).start();
	}
	

	
	private static void Connect() {

		if (SendMessageInterface.IsConnect() == false) {
			// Set before connecting so host lookup prefers IPv4 addresses.
			System.setProperty("java.net.preferIPv6Addresses", "false");

			String result = "FAILED";
			try {
				result = gSocket.Connect(mServerIp,mSockPort,mTimeOut, true);
			} catch (Exception e) {
				// The server can't be reached; the link stays unconnected.
				e.printStackTrace();
			}
			 // Only an exact "OK" reply marks the link as connected.
			 if(result.equals("OK")){
				 mIsConnect=true;
			 }
		}
	}
	public static boolean  IsConnect()
	{
		
         return mIsConnect;  
	}
	

}
