/*
 * Runs address, repair and media upload requests against the shared server socket on a background
 * worker and posts each reply to a handler. A public method stores its arguments in the mBundle
 * field, and the media in uploadFile, then calls Run. RunContext reads those fields on the worker,
 * picks a branch by the cmd value and sends the socket result as a Message tagged with a base
 * class result code. Both repair kinds reply with Result_repair.
 */
package com.caldatia.assistant.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.ICertAddressCtrl;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.Media;

/**
 * 获取用户地址接口
 */
public class NetAddressManager extends SendMessageInterface {

	/** 获取用户维修地址信息 cmd */
	public static final String Cmd_Get_Address = "regist_one";
	/** 添加用户维修地址信息 cmd */
	public static final String Cmd_Add_Address = "regist_two";
	/** 维修 */
	public static final String Cmd_repair = "repair";
	/** 维修 */
	public static final String Cmd_hb_repair = "hb_repair";
	/** 上传图片或者视频 */
	public static final String Cmd_upload_file = "upload";

	public static final String contacts_key = "contacts";
	public static final String context_key = "context";
	public static final String id_key = "id";
	public static final String mobile_key = "mobile";

	private final String cmd_key = "cmd";
	private final String city_key = "city";
	private final String region_key = "region";
	private final String address_context_key = "address";

	/**
	 * The worker reads this field when it runs, not when Run is called; a later request method
	 * call made before then replaces it.
	 */
	private Bundle mBundle = null;
	private Handler mHandler = null;

	/**
	 * Set only by UploadMedia and read only by the upload branch; it stays set after the upload
	 * finishes.
	 */
	private Media uploadFile = null;

	public NetAddressManager(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 在子线程中执行
	 * 
	 * @see com.caldatia.assistant.interfaces.SendMessageInterface#RunContext()
	 */
	@Override
	protected void RunContext() {
		String cmd = mBundle.getString(cmd_key);
		if (cmd.equals(Cmd_Get_Address)) {
			// The argument is always 0; no caller value reaches this request.
			ICertAddressCtrl result = gSocket.GetMyCAddr(0);
			SendMessage(SendMessageInterface.Result_Get_Address, result);
		}

		if (cmd.equals(Cmd_Add_Address)) {
			String address = mBundle.getString(address_context_key);
			String mobile = mBundle.getString(mobile_key);
			String contacts = mBundle.getString(contacts_key);

			// Only address, contacts and mobile come from the caller; the first argument is 0 and
			// the other strings are empty.
			ICertAddress result = gSocket.AddMyCAddr(0, "", address, "",
					contacts, mobile, "");

			// The reply's fields are overwritten with the values just sent, so the handler sees
			// the entered text. A null reply throws here, and the worker's catch drops the
			// message.
			result.gi_text = address;
			result.contacts = contacts;
			result.mobile = mobile;

			SendMessage(SendMessageInterface.Result_Add_Address, result);
		}
		if (cmd.equals(Cmd_repair)) {
			int id = mBundle.getInt(id_key);
			String context = mBundle.getString(context_key);
			IOrder order = gSocket.MyGuardHelp(id, context);
			SendMessage(SendMessageInterface.Result_repair, order);
		}
		if (cmd.equals(Cmd_hb_repair)) {
			int id = mBundle.getInt(id_key);
			String context = mBundle.getString(context_key);
			// Only RepairHB puts rtype in the bundle, and only this branch reads it.
			String rType = mBundle.getString("rtype");
			IOrder order = gSocket.MyHBHouseHelp(id, context, rType);
			SendMessage(SendMessageInterface.Result_repair, order);
		}
		if (cmd.equals(Cmd_upload_file)) {
			int id = mBundle.getInt(id_key);
			// If no media is set, the upload branch posts no message.
			if (uploadFile != null) {
				Media new_media = gSocket.UploadMedia(id, "iorder", uploadFile);
				SendMessage(SendMessageInterface.Result_Upload_file, new_media);
			}
		}
	}

	/**
	 * 用于回调，将结果传给handler，发送消息给UI显示
	 * 
	 * @param cmd
	 *            命令消息类型
	 * @param obj
	 *            返回结果
	 */
	private void SendMessage(int cmd, Object obj) {
		Message msg = new Message();
		msg.what = cmd;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取用户地址
	 */
	public void GetAddressList() {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Get_Address);
		Run();
	}

	/**
	 * 添加用户地址
	 */
	public void AddAddressList(String address, String contacts, String mobile) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Add_Address);
		mBundle.putString(address_context_key, address);
		mBundle.putString(contacts_key, contacts);
		mBundle.putString(mobile_key, mobile);
		Run();
	}

	/**
	 * 用户维修保养
	 * 
	 * @param id
	 *            地址ID
	 * @param context
	 *            内容
	 */
	public void Repair(int id, String context) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_repair);
		mBundle.putInt(id_key, id);
		mBundle.putString(context_key, context);
		Run();
	}

	public void RepairHB(int id, String context, String rType) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_hb_repair);
		mBundle.putString("rtype", rType);
		mBundle.putInt(id_key, id);
		mBundle.putString(context_key, context);
		Run();
	}

	/**
	 * 上传图片
	 * 
	 * @param id
	 *            上传图片的ID
	 * @param media
	 *            文件
	 */
	public void UploadMedia(int id, Media media) {
		// The media goes in its own field because the bundle carries only the command and id.
		uploadFile = media;
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_upload_file);
		mBundle.putInt(id_key, id);
		Run();

	}
}
