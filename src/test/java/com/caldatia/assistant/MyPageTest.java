/*
 * Tests MyActivity's address list and order shortcuts, and AddressEditActivity's checks. Addresses
 * are first added for the logged-in member through the backend Interface, then read back row by
 * row. One row is selected by its radio, another is deleted through the confirm dialog, and a new
 * address is added by running the editor and handing its result back to MyActivity. Rows are
 * always read through row(), which first idles the looper so the list shows its latest data.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldatia.jbmsupplier.util.ICertAddressCtrl;
import com.caldatia.jbmsupplier.util.Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A7 my page and A8 add address. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AppTestSupport {

	private static View row(ListView list, int i) {
		// Idling first lets pending adapter changes reach the screen. getChildAt returns only
		// attached rows, so i must be a position that is laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A row counts as selected when its id_radio_n view is visible. Clicking id_radio_w is what
	 * selects it.
	 */
	private static boolean selected(ListView list, int i) {
		return row(list, i).findViewById(R.id.id_radio_n).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myPageListsSelectsDeletesAndAddsAddresses() throws Exception {
		String mobile = login();
		Interface me = as(mobile);
		me.AddMyCAddr(0, "", "天津市和平区南京路1号", "", "张三", "13900000001", "");
		me.AddMyCAddr(0, "", "天津市河西区友谊路2号", "", "李四", "13900000002", "");
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		assertEquals(mobile, text(my.getWindow().getDecorView(), R.id.id_show_my_id));
		ListView list = (ListView) my.findViewById(R.id.id_my_address_list);
		// The addresses load after the screen starts, so both added ones must arrive before any
		// row is read. They are listed in the order they were added.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("天津市和平区南京路1号", text(row(list, 0), R.id.id_address_context));
		assertEquals("李四", text(row(list, 1), R.id.id_item_contacts));
		assertEquals("13900000002", text(row(list, 1), R.id.id_item_mobile));

		row(list, 1).findViewById(R.id.id_radio_w).performClick();
		assertTrue(selected(list, 1));
		// Row 0 is deleted while row 1 is selected. After confirming, the remaining address moves
		// to position 0.
		row(list, 0).findViewById(R.id.id_address_delete).performClick();
		assertEquals("确认删除该地址吗？", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("天津市河西区友谊路2号", text(row(list, 0), R.id.id_address_context));

		my.findViewById(R.id.id_my_add_address_button).performClick();
		IntentForResult toEdit = shadowOf(my).getNextStartedActivityForResult();
		// The editor is built from the captured intent, so it runs as if MyActivity had launched
		// it.
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, toEdit.intent).setup().get();
		((Spinner) edit.findViewById(R.id.id_spinner_region)).setSelection(3);
		((EditText) edit.findViewById(R.id.id_edit_address)).setText("卫津路92号大院");
		((EditText) edit.findViewById(R.id.id_edit_contacts)).setText("王五");
		((EditText) edit.findViewById(R.id.id_edit_contacts_mobile)).setText("13900000003");
		edit.findViewById(R.id.id_edit_address_ok).performClick();
		// The editor finishes only after saving, so the test waits for that and then hands its
		// result code and intent back to MyActivity by hand.
		waitFor(edit::isFinishing);
		shadowOf(my).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(2, list.getAdapter().getCount());
		// The region chosen at spinner position 3 is put in front of the typed street, giving the
		// full text the list shows.
		assertEquals("天津市南开区卫津路92号大院", text(row(list, 1), R.id.id_address_context));
		// The newly added address becomes the selected one, and the earlier selection is cleared.
		assertTrue(selected(list, 1));
		assertFalse(selected(list, 0));
		// The result intent's id extra is the new address id. It is used to fetch the address from
		// the backend and check the saved contact.
		ICertAddressCtrl saved = me.GetMyCAddr(shadowOf(edit).getResultIntent().getIntExtra("id", 0));
		assertEquals("王五", saved.CAlist[0].contacts);

		my.findViewById(R.id.id_order_type_completed).performClick();
		Intent orders = shadowOf(my).getNextStartedActivity();
		assertEquals(IOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("'completed'", orders.getStringExtra("status"));
		my.findViewById(R.id.id_all_order).performClick();
		// The all-orders shortcut passes an empty status, while the typed shortcuts pass a quoted
		// one.
		assertEquals("", shadowOf(my).getNextStartedActivity().getStringExtra("status"));
	}

	@Test
	public void addAddressRefusesAShortOneAndCancelReturnsNothing() throws Exception {
		login();
		AddressEditActivity edit = Robolectric.setupActivity(AddressEditActivity.class);
		((EditText) edit.findViewById(R.id.id_edit_address)).setText("南京路1号");
		edit.findViewById(R.id.id_edit_address_ok).performClick();
		// A street entered alone, with no contact filled in, is refused with a toast, and the
		// screen stays open.
		assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.id_edit_address_cannel).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		// Cancel finishes with RESULT_CANCELED and no result intent, so the caller receives
		// nothing to add.
		assertNull(shadowOf(edit).getResultIntent());
	}
}
