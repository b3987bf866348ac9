/*
 * Repair request screen: the user picks a saved address, types a description, may attach one
 * picture, then submits. On creation it asks NetAddressManager for the address list, and the
 * handler fills the adapter's list from the ICertAddressCtrl reply. Addresses created on the edit
 * screen are added to that same list. Submitting sends the selected address id and the text. When
 * the handler gets an IOrder whose errorinfo is "OK", it shows a message box and, if a picture was
 * picked, uploads it against the returned order_id. The picture is shown downscaled and
 * recompressed, but the Media keeps the original file path.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.model.UserAddress;
import com.caldatia.assistant.model.UserAddressAdapter;
import com.caldatia.assistant.util.NetAddressManager;
import com.caldatia.assistant.util.UriConvert;
import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.ICertAddressCtrl;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.Media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class RepairActivity extends JBMActivity {

	/**
	 * Request codes for the image picker and the address editor. 1201 also equals Msg_ADD_Address,
	 * but request codes and handler message codes travel through separate channels.
	 */
	private final int Cmd_Open_pic_dialog = 20001;
	private static final int Cmd_Edit_Address = 1201;

	private ListView mAddressListView = null;
	private ArrayList<UserAddress> mDataList = new ArrayList<UserAddress>();
	private UserAddressAdapter addressAdapter = null;
	private ImageView mAddAddressBtn = null;
	private ImageView mUploadPic = null;
	private ImageView mShowPic = null;
	private RepairActivity my = null;

	private TextView mRepairButton = null;
	private EditText mRepairContextEdit = null;

	/**
	 * The picture chosen last. It is null until one is picked, replaced on each new pick, and only
	 * sent after a successful repair reply.
	 */
	Media mMedia = null;
	/**
	 * As an instance field it starts false for each new activity instance, so each creation
	 * fetches the address list once.
	 */
	boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		my = this;

		addressAdapter = new UserAddressAdapter(this, mDataList);
		mAddressListView = (ListView) findViewById(R.id.id_r_address_list);
		mAddressListView.setAdapter(addressAdapter);

		mRepairContextEdit = (EditText) findViewById(R.id.id_repair_context);
		mAddAddressBtn = (ImageView) findViewById(R.id.id_add_address_button_fix);
		if (mAddAddressBtn != null) {
			mAddAddressBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RepairActivity.this,
							AddressEditActivity.class);
					startActivityForResult(intent, Cmd_Edit_Address);
				}
			});
		}

		mUploadPic = (ImageView) findViewById(R.id.id_add_pic_button);
		if (mUploadPic != null) {
			mUploadPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, Cmd_Open_pic_dialog);
				}
			});
		}
		mShowPic = (ImageView) findViewById(R.id.id_add_pic);

		mRepairButton = (TextView) findViewById(R.id.id_repair_button);
		if (mRepairButton != null) {
			mRepairButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserAddress addr = null;
					// Uses the selected address. An address added from the edit screen is appended
					// at the end as the only selected one.
					for (int i = 0; i < addressAdapter.mAddressList.size(); i++) {
						UserAddress item = addressAdapter.mAddressList.get(i);
						if (item.isSelect) {
							addr = item;
							break;
						}
					}
					if (addr == null) {
						ShowError("请选择一个地址!");
					} else {
						String context = mRepairContextEdit.getText().toString();
						// The description needs at least 4 characters; 3 or fewer are rejected.
						if (context.isEmpty() || context.length() < 4) {
							ShowError("报修内容太少!");
						} else {
							NetAddressManager manager = new NetAddressManager(mHandler);
							// The picture is not sent here; it is uploaded only after the repair
							// reply arrives.
							manager.Repair(addr.id, context);
						}
					}
				}
			});
		}
		if (!isInit) {
			NetAddressManager manager = new NetAddressManager(mHandler);
			manager.GetAddressList();
			isInit = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Cmd_Open_pic_dialog:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String path = UriConvert.getImageAbsolutePath(this, uri);
				// The chosen content URI is turned into a file path, and nothing is kept if no
				// file exists at that path.
				File file = new File(path);
				if (file.exists()) {
					mMedia = new Media();
					mMedia.mtype = "pic";
					mMedia.filepath = path;
					// The name is the text after the last '/': "/sdcard/DCIM/a.jpg" gives "a.jpg".
					// A path with no '/' is kept whole, since -1 plus 1 is 0.
					String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
					mMedia.filename = fileName;
					Bitmap bitmap = this.getimage(path);
					mShowPic.setImageBitmap(bitmap);
				}
			}
			break;
		case Cmd_Edit_Address:
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra("context");
				String contacts = data.getStringExtra("contacts");
				String mobile = data.getStringExtra("mobile");
				// These extras come from the address editor; a missing id defaults to 0.
				int id = data.getIntExtra("id", 0);

				// The new address becomes the only selected one.
				for (UserAddress old : addressAdapter.mAddressList) {
					old.isSelect = false;
				}
				UserAddress item = new UserAddress();
				item.isSelect = true;
				item.id = id;
				item.mAddress = address;
				item.mContacts = contacts;
				item.mMobile = mobile;
				addressAdapter.mAddressList.add(item);
				addressAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private static final int Msg_GET_Address = 1200;
	private static final int Msg_ADD_Address = 1201;
	private static final int Msg_Send_Repair = 1300;
	private static final int Msg_Upload_Pic = 1400;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Msg_GET_Address:
				ICertAddressCtrl alist = (ICertAddressCtrl) msg.obj;
				// Entries are appended to whatever the list already holds, so they follow any
				// address already added from the editor.
				for (int i = 0; i < alist.count; i++) {
					ICertAddress item = alist.CAlist[i];
					UserAddress address = new UserAddress();
					address.mAddress = item.gi_text;
					address.id = item.caddr_id;
					address.mContacts = item.contacts;
					address.mMobile = item.mobile;
					addressAdapter.mAddressList.add(address);
					addressAdapter.notifyDataSetChanged();
				}
				break;
			// Msg_ADD_Address and Msg_Upload_Pic are accepted and ignored.
			case Msg_ADD_Address:
				break;
			case Msg_Upload_Pic:
				break;
			case Msg_Send_Repair:
				IOrder order = (IOrder) msg.obj;
				if (order != null) {
					// Only the exact text "OK" counts as success; any other text is shown as the
					// error.
					if (order.errorinfo.equals("OK")) {
						// The message box receives mHandler, and the Msg_Code case below finishes
						// this screen when that code arrives. The upload then starts at once,
						// while the box is showing.
						ShowMessageBox("报修成功！", mHandler);
						if (mMedia != null) {
							NetAddressManager manager = new NetAddressManager(mHandler);
							manager.UploadMedia(order.order_id, mMedia);
						}
					}
					else {
						ShowError(order.errorinfo);
					}
				}
				break;
			case Msg_Code:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/***
	 * 图片的缩放方法
	 * 
	 * @param srcPath
	 *            :源图片的路径
	 * @return 缩放后的图片
	 */
	private Bitmap getimage(String srcPath) {
		// Decodes the file twice: first for its size only, then at the sample size computed from
		// the 480×800 target. The result is passed on for quality compression.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 目标尺寸为800*480
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For 4000×3000, be = 4000/480 = 8 (8.33 truncated). For 3000×4000, be = 4000/800 = 5. A
		// square image is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// Android may round inSampleSize down to a power of two. A value of 8 then decodes at 1/8,
		// but 5 decodes at 1/4, giving 750×1000 for a 3000×4000 image.
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/***
	 * 质量压缩方法
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division: anything under 308,224 bytes (301 KB) stops the loop. The first pass
		// repeats quality 100, then 90, 80 and so on, until the output fits.
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The result is decoded back from the compressed JPEG bytes, so it keeps the input's pixel
		// size and only picks up compression loss.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}
}
