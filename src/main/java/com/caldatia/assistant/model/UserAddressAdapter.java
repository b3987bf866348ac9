/*
 * Fills a list view with rows built from a shared list of UserAddress items, inflating one row per
 * item. Each row's controls carry their item as a tag, so the click handlers can find the item
 * they act on. Tapping the radio mark or its frame runs Select, which clears the other items when
 * it selects one. The delete icon opens a confirm dialog that removes the item. Both paths change
 * the list in place and call notifyDataSetChanged, which redraws every row from the item flags.
 */
package com.caldatia.assistant.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatia.assistant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAddressAdapter extends BaseAdapter {

	private Context context = null;

	/** 用于保存子项所填写的具体值 */
	public ArrayList<UserAddress> mAddressList = null;

	/** 保存子项引用 */
	private Map<UserAddress, UserAddressCtrls> mInfoMaps = new HashMap<UserAddress, UserAddressCtrls>();

	/**
	 * @param context
	 * @param inList
	 *            信息列表
	 */
	public UserAddressAdapter(Context context,
			ArrayList<UserAddress> inList) {
		// The list is kept by reference, so deletes and selection changes made here show in the
		// caller's list, and changes made by the caller show here.
		this.context = context;
		this.mAddressList = inList;
	}

	/**
	 * 子项显示的总数
	 */
	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so after a delete shifts the list the same id names a different
		// item.
		return position;
	}

	/**
	 * @param position
	 *            位置
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.address_item, null);
		final UserAddressCtrls ctrlsInfo = new UserAddressCtrls();

		ctrlsInfo.mRadioSelect = (ImageView) convertView
				.findViewById(R.id.id_radio_n);
		ctrlsInfo.mAddressContext = (TextView) convertView
				.findViewById(R.id.id_address_context);
		ctrlsInfo.mDeleteButton = (ImageView) convertView
				.findViewById(R.id.id_address_delete);
		ctrlsInfo.mRSelectW = (FrameLayout) convertView
				.findViewById(R.id.id_radio_w);
		ctrlsInfo.mContacts = (TextView) convertView
				.findViewById(R.id.id_item_contacts);
		ctrlsInfo.mMobile = (TextView) convertView
				.findViewById(R.id.id_item_mobile);

		// The radio mark and its surrounding frame share one handler, so a tap on either toggles
		// selection.
		if (ctrlsInfo.mRadioSelect != null)
			ctrlsInfo.mRadioSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Select(v);
				}
			});

		if (ctrlsInfo.mRSelectW != null)
			ctrlsInfo.mRSelectW.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Select(v);
				}
			});

		if (ctrlsInfo.mDeleteButton != null)
			ctrlsInfo.mDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					isDelete = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setMessage("确认删除该地址吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",// 确认按钮
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isDelete = true;
									dialog.dismiss();
									// 对话框不会阻塞，确认后在此删除
									UserAddress info = (UserAddress) v.getTag();
									// UserAddress keeps Object's equals, so this removes the exact
									// instance tagged on the delete button at bind time.
									mAddressList.remove(info);
									notifyDataSetChanged();
								}
							});
					builder.setNegativeButton("取消",// 取消按钮
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isDelete = false;
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			});

		UserAddress info = mAddressList.get(position);
		if (info == null) {
			convertView = null;
		} else {
			// The row and its three clickable controls are tagged with the item, which Select and
			// the delete confirm read back with getTag.
			convertView.setTag(info);

			ctrlsInfo.mDeleteButton.setTag(info);
			ctrlsInfo.mRadioSelect.setTag(info);
			ctrlsInfo.mRSelectW.setTag(info);

			// Only a selected item shows its radio mark; INVISIBLE rather than GONE keeps the
			// space, so the row keeps the same layout in both states.
			if (info.isSelect)
				ctrlsInfo.mRadioSelect.setVisibility(View.VISIBLE);
			else
				ctrlsInfo.mRadioSelect.setVisibility(View.INVISIBLE);

			try {
				String address = info.mAddress;

				// A null address, contact or mobile throws here; the catch then leaves the later
				// text views unset and skips the map entry.
				ctrlsInfo.mAddressContext.setText(address.toCharArray(), 0,
						address.length());
				ctrlsInfo.mContacts.setText(
						info.mContacts.toCharArray(), 0,
						info.mContacts.length());
				ctrlsInfo.mMobile.setText(info.mMobile.toCharArray(),0,
						info.mMobile.length());

				// Entries are keyed by item identity, so binding the same item again replaces its
				// earlier controls.
				mInfoMaps.put(info, ctrlsInfo);

			} catch (Exception e) {

				e.getMessage();
			}

		}

		return convertView;
	}

	protected static boolean isDelete = false;

	/**
	 * 
	 * 选择用户选择的地址
	 * 
	 * @param v
	 *            被点击的控件
	 */
	private void Select(View v) {

		// Example with three items and the first selected: tapping the second sets it true and the
		// first and third false; tapping the second again only clears it, so none is selected.
		UserAddress info = (UserAddress) v.getTag();
		if (!info.isSelect) {
			for (int i = 0; i < mAddressList.size(); i++) {
				UserAddress item = mAddressList.get(i);
				// Compares references, so only the tapped instance is set, even when two items
				// hold the same text.
				if (item == info)
					item.isSelect = true;
				else
					item.isSelect = false;
			}
		} else
			info.isSelect = false;
		// Redraws all rows so the radio marks follow the new flags.
		notifyDataSetChanged();
	}
}
