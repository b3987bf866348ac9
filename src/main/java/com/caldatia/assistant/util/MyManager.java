/*
 * Sends order-list, order-comment and message-list requests to the server on background workers
 * and posts the replies to a handler. Each public request method packs its arguments into a Bundle
 * under a cmd key and calls Run, which queues the bundle and starts a worker. The worker holds the
 * shared socket lock, takes one bundle from the queue in RunContext, and calls the matching socket
 * method. It sends the result as a Message whose what is one of the base class result codes.
 * Comment requests post no reply.
 */
package com.caldatia.assistant.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.IOrderCtrl;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 我的信息类
 */
public class MyManager extends SendMessageInterface {

	/** 获得工单 */
	public static final String Cmd_Get_Order = "getOrder";
	/** 工单评论 */
	public static final String Cmd_Comment_Order = "commentOrder";
	/** 获取系统消息 */
	public static final String Cmd_GetComList = "GetComList";

	private final String cmd_key = "cmd";

	private final String status_key = "status";

	private final String start_key = "start";

	private final String end_key = "end";

	private final String id_key = "id";

	private final String speed_key = "speed";

	private final String quality_key = "quality";

	private final String attitude_key = "attitude";

	private final String desc_key = "desc";

	private final String count_key = "count";

	/**
	 * Rebuilt by every request method; Run queues it, and each worker takes one request from the
	 * queue, so a request made before an earlier worker runs is not lost.
	 */
	private Bundle mBundle = null;
	/**
	 * The UI thread adds and worker threads poll at the same time, hence a concurrent queue. Each
	 * Run adds its bundle before it starts a worker, so a worker's poll always finds at least one
	 * bundle.
	 */
	private final ConcurrentLinkedQueue<Bundle> mBundles = new ConcurrentLinkedQueue<Bundle>();
	/**
	 * Every reply goes through this handler. Messages are sent from the worker thread, and the
	 * handler delivers them on its own looper thread.
	 */
	private Handler mHandler = null;

	public MyManager(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void Run() {
		// The add must come before super.Run starts the worker, or the worker could poll an empty
		// queue.
		mBundles.add(mBundle);
		super.Run();
	}

	@Override
	protected void RunContext() {
		// This local shadows the field, so the worker uses its queued request and not a bundle
		// that a later call built.
		Bundle mBundle = mBundles.poll();

		String cmd = mBundle.getString(cmd_key);
		// The three command names differ, so at most one branch runs, and an unknown cmd posts
		// nothing.
		if (cmd.equals(Cmd_Get_Order)) {
			String status = mBundle.getString(status_key);
			int start = mBundle.getInt(start_key);
			int end = mBundle.getInt(end_key);
			// The status and the range are passed through; the two other string arguments are sent
			// empty.
			IOrderCtrl order_list = gSocket.GetOrderList(status, "", "", start,
					end);
			SendMessage(SendMessageInterface.Result_Get_Order_list, order_list);
		}

		if (cmd.equals(Cmd_Comment_Order)) {
			int id = mBundle.getInt(id_key);
			int speed = mBundle.getInt(speed_key);
			int quality = mBundle.getInt(quality_key);
			int attitude = mBundle.getInt(attitude_key);
			String desc = mBundle.getString(desc_key);
			// No message is posted, so the handler gets no word of a comment's outcome.
			gSocket.CommentOrder(id, desc, speed, quality, attitude);
		}

		if (cmd.equals(Cmd_GetComList)) {
			int start = mBundle.getInt(start_key);
			int count = mBundle.getInt(count_key);
			IOrderCtrl reply_list = gSocket.GetComList(start, count);
			SendMessage(SendMessageInterface.Result_GetComList, reply_list);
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
	 * 获得工单列表
	 * 
	 * @param status
	 *            工单状态
	 * @param start
	 *            开始位置
	 * @param end
	 *            结束
	 */
	public void GetOrderList(String status, int start, int end) {
		// Each request builds a fresh bundle before Run queues it, so bundles already in the queue
		// stay unchanged.
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Get_Order);
		mBundle.putString(status_key, status);
		mBundle.putInt(start_key, start);
		mBundle.putInt(end_key, end);
		Run();
	}

	/**
	 * 评论工单
	 * 
	 * @param order_id
	 *            工单ID
	 * @param desc
	 *            描述
	 * @param speed_level
	 *            速度等级
	 * @param quality_level
	 *            质量等级
	 * @param attitude_level
	 *            态度等级
	 */
	public void CommentOrder(int order_id, String desc, int speed_level,
			int quality_level, int attitude_level) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_Comment_Order);
		mBundle.putInt(id_key, order_id);
		mBundle.putInt(speed_key, speed_level);
		mBundle.putInt(quality_key, quality_level);
		mBundle.putInt(attitude_key, attitude_level);
		mBundle.putString(desc_key, desc);
		Run();
	}

	/**
	 * 获取系统消息
	 * 
	 * @param start
	 *            开始位置
	 * @param count
	 *            数量
	 */
	public void GetComList(int start, int count) {
		mBundle = new Bundle();
		mBundle.putString(cmd_key, Cmd_GetComList);
		mBundle.putInt(start_key, start);
		mBundle.putInt(count_key, count);
		Run();
	}
}
