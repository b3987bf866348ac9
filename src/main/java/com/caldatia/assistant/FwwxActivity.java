/*
 * Lets the user submit a repair request by picking one address from a list, typing a description
 * and optionally attaching one image. The address list is fetched once in onCreate through
 * NetAddressManager, and replies from these network calls come back to mHandler as message codes.
 * New addresses return from AddressEditActivity through onActivityResult and are appended already
 * selected. A picked image is recorded in mMedia and shown as a preview after getimage and
 * compressImage shrink it. Submitting sends RepairHB, and the image is uploaded against the
 * returned order id only after the reply reports OK, just before the screen closes.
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

import com.caldatia.assistant.interfaces.SendMessageInterface;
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

public class FwwxActivity extends JBMActivity {

	/**
	 * Request code for the image picker, told apart from the address editor's 1201 in
	 * onActivityResult.
	 */
	private final int Cmd_Open_pic_dialog = 20001;
	private ListView mAddressListView = null;
	/**
	 * Handed to the adapter at creation. Later code reads and writes addressAdapter.mAddressList
	 * instead.
	 */
	private ArrayList<UserAddress> mDataList = new ArrayList<UserAddress>();
	private UserAddressAdapter addressAdapter = null;

	private ImageView mAddAddressBtn = null;

	private ImageView mUploadPic = null;
	private ImageView mShowPic = null;
	private FwwxActivity my = null;

	private TextView mRepairButton = null;

	private EditText mRepairContextEdit = null;

	/**
	 * Set only when a picked image's file exists, and replaced by each later pick. When it is
	 * non-null, a successful repair reply uploads it.
	 */
	Media mMedia = null;

	/**
	 * Becomes true once the address request has been issued, so the request is not repeated while
	 * it stays true.
	 */
	boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_hb);
		my = this;

		addressAdapter = new UserAddressAdapter(this, mDataList);
		mAddressListView = (ListView) findViewById(R.id.id_hb_r_address_list);
		mAddressListView.setAdapter(addressAdapter);
		mRepairContextEdit = (EditText) findViewById(R.id.id_hb_repair_context);
		
		mAddAddressBtn = (ImageView) findViewById(R.id.id_hb_add_address_button_fix);
		if (mAddAddressBtn != null) {
			mAddAddressBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FwwxActivity.this,
							AddressEditActivity.class);
					// 1201 is matched in onActivityResult to append the address the editor
					// returns.
					startActivityForResult(intent, 1201);
				}
			});
		}

		mUploadPic = (ImageView) findViewById(R.id.id_hb_add_pic_button);
		if (mUploadPic != null) {
			mUploadPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, Cmd_Open_pic_dialog);
				}
			});
		}

		mShowPic = (ImageView) findViewById(R.id.id_hb_add_pic);

		mRepairButton = (TextView) findViewById(R.id.id_hb_repair_button);

		if (mRepairButton != null) {
			mRepairButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserAddress item = null;
					for (int i = 0; i < addressAdapter.mAddressList.size(); i++) {
						item = addressAdapter.mAddressList.get(i);
						if (item.isSelect) {
							break;
						}
						// Clearing item on every unselected entry means it is non-null after the
						// loop only if some entry is selected. The first selected entry wins.
						item = null;
					}
					if (item == null) {
						ShowError("请选择一个地址!");
						return;
					}
					String context = mRepairContextEdit.getText().toString();
					// Any text shorter than four characters is rejected, the empty string
					// included.
					if (context.isEmpty() || context.length() < 4) {
						ShowMessageBox("报修内容不能为空!", mHandler);
						return;
					}

					NetAddressManager manager = new NetAddressManager(mHandler);
					// The image is not part of this call. The reply arrives as Result_repair,
					// which sends mMedia with the new order id.
					manager.RepairHB(item.id, context, "");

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

		// Cancelled or failed results from either request code leave the list and image untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1201: {

			String address = data.getStringExtra("context");
			String contacts = data.getStringExtra("contacts");
			String mobile = data.getStringExtra("mobile");
			// A result without an id extra yields 0.
			int id = data.getIntExtra("id", 0);

			UserAddress addr = new UserAddress();
			// The new address is marked selected so it can be submitted without tapping it, and
			// any earlier selection is cleared.
			for (UserAddress old : addressAdapter.mAddressList) {
				old.isSelect = false;
			}
			addr.isSelect = true;
			addr.id = id;
			addr.mAddress = address;
			addr.mContacts = contacts;
			addr.mMobile = mobile;

			addressAdapter.mAddressList.add(addr);

			addressAdapter.notifyDataSetChanged();
		}
			break;
		case Cmd_Open_pic_dialog:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String path = UriConvert.getImageAbsolutePath(this, uri);// 得到图片路径
				File file = new File(path);
				if (file.exists()) {
					mMedia = new Media();
					mMedia.mtype = "pic";
					mMedia.filepath = path;
					// Takes the text after the last '/', so "/sdcard/DCIM/a.jpg" gives "a.jpg". A
					// path with no '/' is kept whole, since lastIndexOf returns -1 and substring
					// then starts at 0.
					String fileName = path.substring(path.lastIndexOf("/") + 1,
							path.length());
					mMedia.filename = fileName;

					// Only the preview uses the shrunken bitmap. mMedia keeps the original file
					// path.
					Bitmap bitmap = getimage(path);
					mShowPic.setImageBitmap(bitmap);
				}
			}

			break;
		}

	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight, and those pick an integer inSampleSize for the second, real decode. Android's
	 * decoder may round that factor down to a power of two.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 以800*480为目标分辨率
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only the longer side is tested. A 3000x2000 image gives be = 3000/480 = 6, and a
		// 1200x1600 image gives 1600/800 = 2. A square image is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 图片压缩
	 */
	private Bitmap compressImage(Bitmap image) {
		// Re-encodes the bitmap as JPEG, stepping quality down by 10 while the result is over 300
		// KB, then decodes it back. Pixel size is unchanged, and only the encoding loss carries
		// over. Integer division means 308,223 bytes counts as 300 KB and stops the loop, while
		// 308,224 bytes counts as 301. The first pass inside the loop encodes at 100 again, then
		// 90, 80 and so on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * A Handler built without a Looper binds to the creating thread. The activity is built on the
	 * main thread, so these cases may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SendMessageInterface.Result_Get_Address: {
				ICertAddressCtrl list = (ICertAddressCtrl) msg.obj;
				ICertAddress item = null;
				// Reads list.count entries of CAlist and appends each one unselected, after any
				// address the editor already added.
				for (int i = 0; i < list.count; i++) {
					item = list.CAlist[i];

					UserAddress addr = new UserAddress();
					addr.mAddress = item.gi_text;
					addr.id = item.caddr_id;
					addr.mContacts = item.contacts;
					addr.mMobile = item.mobile;

					addressAdapter.mAddressList.add(addr);
					addressAdapter.notifyDataSetChanged();
				}
			}
				break;
			case SendMessageInterface.Result_Add_Address:
				break;
			case SendMessageInterface.Result_repair: {
				IOrder item = (IOrder) msg.obj;
				if (item != null) {
					// Only the exact text "OK" counts as success. Any other errorinfo is shown as
					// the error.
					if (item.errorinfo.equals("OK")) {
						ShowError("报修成功！");
						if (mMedia != null) {
							NetAddressManager manager = new NetAddressManager(
									mHandler);
							manager.UploadMedia(item.order_id, mMedia);
						}
						// The screen closes right after the upload request is made, so the upload
						// reply is not waited for. Result_Upload_file does nothing.
						finish();
					} else
						ShowError(item.errorinfo);
				}
			}
				break;
			case SendMessageInterface.Result_Upload_file:
				break;
			// Msg_Code closes the screen.
			case Msg_Code:
				finish();
				break;
			}
		}

	};

}
