/*
 * Tests repair orders made in four ways. Two come from the home screen's buttons, each running a
 * two-step flow through RepairStepOneActivity and RepairStepTwoActivity. The other two use the
 * one-screen RepairActivity and FwwxActivity, which also attach a gallery picture. Shared static
 * helpers clear the version prompt, drive each step from the intent the previous screen started,
 * supply addresses as hand-made editor results, and wait until the backend reports the picture
 * uploaded. Because every next screen is built from a captured intent and results are delivered by
 * hand, the helpers must be called in flow order.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.Interface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A11 and A12: repair orders from the home page's buttons, RepairActivity and FwwxActivity. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest extends AppTestSupport {

	static HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The version prompt's text is read and then the prompt is dismissed, so later dialog
		// checks see the repair dialogs.
		dialogMessage(); // the version prompt comes first
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return home;
	}

	/** Picks the listed address by its radio, or adds this one through the editor, and submits step one. */
	static Intent stepOne(Intent start, ICertAddress add) throws Exception {
		RepairStepOneActivity one = Robolectric.buildActivity(RepairStepOneActivity.class, start).setup().get();
		ListView list = (ListView) one.findViewById(R.id.id_r_address_list);
		// The address list fills after the screen starts, so rows must exist before one can be
		// selected.
		waitFor(() -> list.getChildCount() > 0);
		// A null add selects the first listed address. Otherwise the given address is handed in as
		// an editor result and used instead.
		if (add == null) {
			list.getChildAt(0).findViewById(R.id.id_radio_w).performClick();
		} else {
			add(one, R.id.id_r_one_add_address_text, add.caddr_id);
		}
		one.findViewById(R.id.id_repair_s1_next_text).performClick();
		// The intent that step one's next button starts is returned, to be used for building step
		// two.
		return shadowOf(one).getNextStartedActivity();
	}

	static void submitStepTwo(Intent start, String text) throws Exception {
		Activity two = Robolectric.buildActivity(RepairStepTwoActivity.class, start).setup().get();
		((EditText) two.findViewById(R.id.id_repair_s2_context)).setText(text);
		two.findViewById(R.id.id_repair_s2_submit).performClick();
		// Texts shorter than four characters are refused, so only longer ones wait for the success
		// dialog. For example, a two-character text is refused and a four-character one succeeds.
		if (text.length() >= 4) {
			assertEquals("报修成功！", dialogMessage());
			// Confirming the success dialog makes step two finish, which the wait then observes.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(two::isFinishing);
		}
	}

	@Test
	public void homeButtonsOrderGuardHelpAndHouseRepair() throws Exception {
		String mobile = login();
		Interface b = as(mobile);
		// listed is the address the first flow picks from the list by its radio.
		ICertAddress listed = b.AddMyCAddr(0, "", "天津市和平区南京路1号", "", "张三", mobile, "");
		HomeActivity home = home();
		home.findViewById(R.id.id_button_xdjm_f).performClick();
		// This button leads to a guardhelp order on the listed address.
		submitStepTwo(stepOne(shadowOf(home).getNextStartedActivity(), null), "门锁坏了");
		home.findViewById(R.id.id_button_sdwx_f).performClick();
		// The address is created on the backend first, so its real id can be handed to step one
		// through the editor result.
		ICertAddress added = b.AddMyCAddr(0, "", "天津市南开区鞍山道3号", "", "张三", mobile, "");
		submitStepTwo(stepOne(shadowOf(home).getNextStartedActivity(), added), "水管漏水");
		// Orders are listed newest first: index 0 is the house repair, made second, and index 1 is
		// the guard order.
		IOrder hb = b.GetMyOrder(0, "", 0, 5).IndexofList(0), jbm = b.GetMyOrder(0, "", 0, 5).IndexofList(1);
		// The house order records type hbhouse and goods code pipe_ele_repair on the added
		// address. The guard order records guardhelp on the listed one.
		assertEquals("水管漏水 hbhouse pipe_ele_repair " + added.caddr_id,
				hb.item_desc + " " + hb.type + " " + hb.goods_code + " " + hb.caddr_id);
		assertEquals("门锁坏了 guardhelp " + listed.caddr_id, jbm.item_desc + " " + jbm.type + " " + jbm.caddr_id);
	}

	@Test
	public void twoStepRepairRefusesWithoutLoginAddressOrText() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.id_button_fwwx_f).performClick();
		// While logged out, the button shows the login dialog instead of starting step one.
		assertEquals("请先登录！", dialogMessage());
		RepairStepOneActivity one = Robolectric.setupActivity(RepairStepOneActivity.class);
		one.findViewById(R.id.id_repair_s1_next_image).performClick();
		// Next is refused when no address has been chosen.
		assertEquals("请选择一个地址!", dialogMessage());
		// This hand-built intent carries type, rtype and address extras, so step two can run
		// without step one.
		Intent two = new Intent().putExtra("type", "hb").putExtra("rtype", "waterproof").putExtra("address", 1);
		submitStepTwo(two, "漏水");
		// Two characters fall below the four-character limit, so submitStepTwo skips the success
		// wait and the too-little-content dialog shows.
		assertEquals("报修内容太少!", dialogMessage());
	}

	/** Writes a square PNG. */
	static File png(File f, int size) throws Exception {
		// Parent directories are created first, because the path can lie under a MediaStore data
		// location that does not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality of 100 has no effect. The bitmap is left blank because
		// only its size matters to the tests.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Adds the address with this id through the address editor's result. */
	static void add(Activity a, int button, int id) {
		a.findViewById(button).performClick();
		// The editor is never run: a hand-made RESULT_OK intent with id, context, contacts and
		// mobile extras is delivered as its result. Any order submitted afterwards therefore
		// refers to whatever id is passed here.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("id", id).putExtra("context", "天津市河西区友谊路2号").putExtra("contacts", "李四").putExtra("mobile", "13900000000"));
	}

	/**
	 * Selects the listed address, then adds a new one of the member through the editor, picks the
	 * picture and describes; returns the new address's id.
	 */
	static int fill(Activity a, String mobile, int listed, int add, int pick, Uri picture, int text) throws Exception {
		ListView list = (ListView) a.findViewById(listed);
		waitFor(() -> list.getChildCount() > 0);
		// The first row is selected before an address is added, which checks that the added one
		// takes over, since the order records the added id.
		list.getChildAt(0).findViewById(R.id.id_radio_w).performClick();
		int id = as(mobile).AddMyCAddr(0, "", "天津市河西区友谊路2号", "", "李四", mobile, "").caddr_id;
		add(a, add, id);
		a.findViewById(pick).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		((EditText) a.findViewById(text)).setText("窗户关不上");
		return id;
	}

	/** Submits, then returns the order's picture as the backend has it, once the upload is complete. */
	static String submit(Activity a, int submit, String mobile) throws Exception {
		a.findViewById(submit).performClick();
		assertEquals("报修成功！", dialogMessage());
		Interface b = as(mobile);
		// Reading one order, newest first, gives the order just submitted.
		IOrder o = b.GetMyOrder(0, "", 0, 1).IndexofList(0);
		// The picture uploads after the order is created, so the wait lasts until exactly one
		// attachment has status OK.
		waitFor(() -> b.LoadOrder(o.order_id).ord_att.length == 1 && "OK".equals(b.LoadOrder(o.order_id).ord_att[0].status));
		// Joins the type, the uploaded file's original name and the address id with spaces, so one
		// string comparison checks all three.
		return o.type + " " + b.LoadOrder(o.order_id).ord_att[0].att_orgname + " " + o.caddr_id;
	}

	@Test
	public void repairActivitySendsTheGalleryPictureWithTheOrder() throws Exception {
		String mobile = login();
		as(mobile).AddMyCAddr(0, "", "天津市和平区南京路1号", "", "张三", mobile, "");
		RepairActivity repair = Robolectric.setupActivity(RepairActivity.class);
		// A 1000x1000 picture is large enough for the preview to be scaled down.
		File f = png(new File(repair.getFilesDir(), "door.png"), 1000);
		int added = fill(repair, mobile, R.id.id_r_address_list, R.id.id_add_address_button_fix, R.id.id_add_pic_button,
				Uri.fromFile(f), R.id.id_repair_context);
		// the preview of a large square picture is scaled down
		assertEquals(500, ((BitmapDrawable) ((ImageView) repair.findViewById(R.id.id_add_pic)).getDrawable()).getBitmap().getWidth());
		// mMedia keeps the picked file's path and name, with media type pic.
		assertEquals(f.getPath() + " door.png pic", repair.mMedia.filepath + " " + repair.mMedia.filename + " " + repair.mMedia.mtype);
		// RepairActivity makes a guardhelp order on the added address.
		assertEquals("guardhelp door.png " + added, submit(repair, R.id.id_repair_button, mobile));
	}

	@Test
	public void fwwxActivitySendsAMediaStorePictureWithTheHouseOrder() throws Exception {
		String mobile = login();
		as(mobile).AddMyCAddr(0, "", "天津市和平区南京路1号", "", "张三", mobile, "");
		FwwxActivity fwwx = Robolectric.setupActivity(FwwxActivity.class);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "door.png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The image is registered in MediaStore and its DATA path is queried. An 8x8 PNG is then
		// written at that path so the content URI points to a real file.
		Uri uri = fwwx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = fwwx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = png(new File(c.getString(0)), 8);
		int added = fill(fwwx, mobile, R.id.id_hb_r_address_list, R.id.id_hb_add_address_button_fix, R.id.id_hb_add_pic_button,
				uri, R.id.id_hb_repair_context);
		// For a content URI, the screen finds the file path through MediaStore.
		assertEquals(f.getPath(), fwwx.mMedia.filepath);
		assertNotNull(((ImageView) fwwx.findViewById(R.id.id_hb_add_pic)).getDrawable());
		// FwwxActivity makes an hbhouse order on the added address.
		assertEquals("hbhouse " + f.getName() + " " + added, submit(fwwx, R.id.id_hb_repair_button, mobile));
	}

	@Test
	public void oneScreenRepairsRefuseWithoutAddressOrText() throws Exception {
		RepairActivity repair = Robolectric.setupActivity(RepairActivity.class);
		repair.findViewById(R.id.id_repair_button).performClick();
		// The address is checked first, so with none chosen the address dialog shows even though
		// no text was typed.
		assertEquals("请选择一个地址!", dialogMessage());
		// Adding an address moves the refusal on to the text check.
		add(repair, R.id.id_add_address_button_fix, 1);
		((EditText) repair.findViewById(R.id.id_repair_context)).setText("漏水");
		repair.findViewById(R.id.id_repair_button).performClick();
		assertEquals("报修内容太少!", dialogMessage());
		FwwxActivity fwwx = Robolectric.setupActivity(FwwxActivity.class);
		add(fwwx, R.id.id_hb_add_address_button_fix, 1);
		fwwx.findViewById(R.id.id_hb_repair_button).performClick();
		// FwwxActivity refuses an empty description with its own message, different from
		// RepairActivity's too-short message.
		assertEquals("报修内容不能为空!", dialogMessage());
	}
}
