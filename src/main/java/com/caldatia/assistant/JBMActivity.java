/*
 * Base activity with alert-dialog helpers and a key-value store in the private "JBM.Main"
 * SharedPreferences file. ShowMessageBox lets a caller resume work after the user confirms, by
 * sending a Msg_Code message to the caller's handler.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

public class JBMActivity extends Activity {

	/**
	 * The what value ShowMessageBox sends; receiving handlers compare msg.what with it.
	 */
	protected final int Msg_Code=15060;
	
	protected void ShowMessage(String strMsg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(strMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();
	}
	protected void ShowError(String strMsg) {
		ShowMessage(strMsg);
	}
	
	protected void ShowMessageBox(String strMsg,final Handler h)
	{
		new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage(strMsg)        
        .setPositiveButton("确定", 
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialoginterface, int i) {
               	Message msg=new Message();
               	msg.what=Msg_Code;
               	h.sendMessage(msg);   	
               }          
           }) 
        .show();
	}
	
	protected void SaveKey(String strKey,String strValue)
	{
		SharedPreferences sf=getSharedPreferences("JBM.Main", MODE_PRIVATE);
		SharedPreferences.Editor e=sf.edit();
		e.putString(strKey, strValue);
		// commit writes synchronously before returning.
		e.commit();
	}
	
	protected String GetKeyValue(String strKey)
	{
		SharedPreferences sf=getSharedPreferences("JBM.Main", MODE_PRIVATE);
		// A key that was never saved returns the empty default.
		String strRet=sf.getString(strKey, "");
		return strRet;
	}
}
