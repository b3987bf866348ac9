/*
 * Tests IOrderActivity's paged order list and CommentActivity's rating form against the backend.
 * orders() creates the member's orders and takes the last one to completion through a second
 * member's seller. The list is opened with a status extra and read through its adapter. The
 * completed row's rate button leads to CommentActivity, whose result is fed back to reload the
 * list. A page holds five orders, so six orders leave one for the second page.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.IJOrder;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.ISeller;
import com.caldatia.jbmsupplier.util.Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A9 order list and A10 rating an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestSupport {

	/** Creates count orders of the member; the last one is completed by a new organisation. */
	private static IOrder orders(String mobile, int count) {
		Interface me = as(mobile);
		ICertAddress a = me.AddMyCAddr(0, "", "天津市南开区卫津路92号", "", "张三", "13900000001", "");
		IOrder o = null;
		// Each order's text ends in its number, 1 to count. Only the last order, o, goes through
		// the job steps below, so the others stay unconfirmed. count must be at least 1, or o
		// stays null.
		for (int i = 1; i <= count; i++) o = me.MyGuardHelp(a.caddr_id, "门锁坏了" + i);
		Interface team = as(newMember("secret1"));
		// A new member creates the personal seller, and its code is built from the customer's
		// mobile.
		ISeller s = team.CreatePersonalSeller(0, "T" + mobile, "维修队", "", "13800000000", "", "", "天津市");
		// Create, confirm and submit must happen in this order. The job is read back from the
		// order's job list to get its id before it is confirmed.
		team.CreateJobOrder(o.order_id, s.seller_id);
		IJOrder j = team.GetJOrderList(o.order_id, 0, 0).jordlist[0];
		team.ConfirmJob(j.jorder_id);
		team.SubmitJob(j.jorder_id, "80", "换锁芯", "2026-12-31");
		return o;
	}

	private static IOrderActivity list(String status) {
		return Robolectric.buildActivity(IOrderActivity.class,
				new Intent().putExtra("status", status)).setup().get();
	}

	/** Row i as the list shows it when scrolled to. */
	private static View row(IOrderActivity a, int i) {
		ListView l = (ListView) a.findViewById(R.id.id_order_list);
		// getView with a null convertView builds the row afresh from the adapter, so rows that are
		// not on screen can still be read.
		return l.getAdapter().getView(i, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(IOrderActivity a) {
		ListView l = (ListView) a.findViewById(R.id.id_order_list);
		// Returns zero before any adapter is attached, so it can be polled while the first page
		// loads.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	@Test
	public void orderListPagesRatesACompletedOrderAndReloads() throws Exception {
		String mobile = login();
		IOrder done = orders(mobile, 6);
		IOrderActivity completed = list("'completed'");
		// Only the one completed order matches the quoted completed status.
		waitFor(() -> rows(completed) == 1);
		assertEquals(String.valueOf(done.order_id), text(row(completed, 0), R.id.order_no_text));

		IOrderActivity all = list("");
		// The empty status lists every order on pages of five, newest first. Row 0 is therefore
		// order 6, which is complete, and row 4 is order 2, which is unconfirmed.
		waitFor(() -> rows(all) == 5);
		assertEquals("完成", text(row(all, 0), R.id.order_status_text));
		assertEquals("门锁坏了6", text(row(all, 0), R.id.order_context_text));
		assertEquals("张三", text(row(all, 0), R.id.linkman_text));
		assertEquals("未确认", text(row(all, 4), R.id.order_status_text));
		// Orders that are not complete hide the rate button.
		assertEquals(View.GONE, row(all, 4).findViewById(R.id.id_order_comment_button).getVisibility());
		row(all, 0).findViewById(R.id.id_order_comment_button).performClick();
		IntentForResult toRate = shadowOf(all).getNextStartedActivityForResult();
		// The rating screen receives the order id as its id extra.
		assertEquals(done.order_id, toRate.intent.getIntExtra("id", 0));

		CommentActivity rate = Robolectric.buildActivity(CommentActivity.class, toRate.intent).setup().get();
		rate.findViewById(R.id.id_cmt_seed_star4).performClick();
		rate.findViewById(R.id.id_cmt_quality_star5).performClick();
		rate.findViewById(R.id.id_cmt_attitude_star3).performClick();
		((EditText) rate.findViewById(R.id.id_desc_edit)).setText("师傅很准时");
		rate.findViewById(R.id.id_comment_button).performClick();
		// Submitting with all three star rows set finishes the screen at once. The rating reaches
		// the backend afterwards, which is why the test waits on the order status.
		assertTrue(rate.isFinishing());
		Interface me = as(mobile);
		waitFor(() -> me.GetMyOrder(done.order_id, "", 0, 0).Ordlist[0].status.equals("comment"));
		IOrder rated = me.GetMyOrder(done.order_id, "", 0, 0).Ordlist[0];
		// The stars chosen above map in order to speed 4, quality 5 and attitude 3.
		assertEquals("师傅很准时 4 5 3", rated.com_desc + " " + rated.com_speed_level + " "
				+ rated.com_quality_level + " " + rated.com_attitude_level);
		// Delivering the rating screen's result to the list makes it reload, after which row 0
		// shows the rated status.
		shadowOf(all).receiveResult(toRate.intent, shadowOf(rate).getResultCode(), null);
		waitFor(() -> text(row(all, 0), R.id.order_status_text).equals("评价完成"));

		all.findViewById(R.id.id_order_list_next_page).performClick();
		waitFor(() -> rows(all) == 1);
		// The start field shows 6, the one-based position of the first order on page two, since
		// orders 1 to 5 fill page one.
		assertEquals("6", ((TextView) all.findViewById(R.id.id_order_list_start)).getText().toString());
		assertEquals("门锁坏了1", text(row(all, 0), R.id.order_context_text));
		// two quick taps on next page, before the first request is sent: both pages are asked for
		IOrderActivity quick = list("");
		waitFor(() -> rows(quick) == 5);
		// Both clicks happen inside a block synchronized on SendMessageInterface.class, so any
		// code that locks that class waits until both have been made. With six orders the list
		// still settles on a single row, order 1.
		synchronized (SendMessageInterface.class) {
			quick.findViewById(R.id.id_order_list_next_page).performClick();
			quick.findViewById(R.id.id_order_list_next_page).performClick();
		}
		waitFor(() -> rows(quick) == 1);
		assertEquals("门锁坏了1", text(row(quick, 0), R.id.order_context_text));
		// without a status nothing is listed, and the next page asks for nothing
		IOrderActivity none = Robolectric.setupActivity(IOrderActivity.class);
		// With no status extra, the list never gets rows, and next page leaves it that way.
		none.findViewById(R.id.id_order_list_next_page).performClick();
		assertEquals(0, rows(none));
	}

	@Test
	public void ratingNeedsAllThreeStarRows() throws Exception {
		CommentActivity rate = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		rate.findViewById(R.id.id_cmt_seed_star5).performClick();
		rate.findViewById(R.id.id_cmt_attitude_star2).performClick();
		rate.findViewById(R.id.id_comment_button).performClick();
		// The quality row is left unset, so submission is refused with a dialog and the screen
		// stays open.
		assertEquals("请完成评价，再提交", dialogMessage());
		assertFalse(rate.isFinishing());
	}
}
