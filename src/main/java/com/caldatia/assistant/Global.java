/*
 * Static values shared by every screen in the process: the login id, where 0 means not logged in
 * (HomeActivity tests it with > 0), the update download URL, the user name, and fixed order-type
 * and service-type codes.
 */
package com.caldatia.assistant;

public class Global {

	public static int gLoginID = 0;
	public static String downUri = null;
	public static String userName = "";
	
	
	public static final String Order_Type_New = "new";
	public static final String Order_Type_Completed = "completed";
	public static final String Order_Type_Comment = "comment";	
	public static final String Order_Type_Break = "break";
	public static final String Order_Type_Confirm = "confirm";
	
	public static final String HB_TYPE = "hb";
	public static final String JBM_TYPE = "jbm";
}
