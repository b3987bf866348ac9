/*
 * Shows the user's saved addresses for a repair request, lets them add one, and moves on to the
 * next step with the chosen address. onCreate reads the type and rtype extras, binds the list
 * adapter, wires the add and next views, and requests the address list. The reply reaches
 * mHandler, which appends each entry to the adapter's list. Adding an address opens
 * AddressEditActivity, and onActivityResult appends the returned address as the selected one. Next
 * passes the selected address id, with type and rtype, to RepairStepTwoActivity and closes this
 * screen.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.model.UserAddress;
import com.caldatia.assistant.model.UserAddressAdapter;
import com.caldatia.assistant.util.NetAddressManager;
import com.caldatia.jbmsupplier.util.ICertAddress;
import com.caldatia.jbmsupplier.util.ICertAddressCtrl;

import java.util.ArrayList;

public class RepairStepOneActivity extends JBMActivity {
	
	private TextView mNextText;
	private TextView mAddAddressText;
	
	private ListView mAddressListView;
	private ArrayList<UserAddress> mDataList;
	private UserAddressAdapter addressAdapter;
	private RepairStepOneActivity my;
	
	private ImageView mNextImageButton;
	
	private LinearLayout mAddAddressButton;
	
	private String mType;
	private String mRType;
	
	private ImageView mAddAddressBtn;
	
	boolean isInit;

	private final int Cmd_Open_pic_dialog = 20001;

	public RepairStepOneActivity()
	{
		mAddressListView = null;
		mDataList = new ArrayList<UserAddress>();
		addressAdapter = null;
		my = null;
		mNextImageButton = null;
		mNextText = null;
		mAddAddressText = null;
		mAddAddressButton = null;
		// mType defaults to "jbm" and mRType to "". onCreate replaces each only with a non-null,
		// non-empty intent extra, and Next forwards both unchanged.
		mType = "jbm";
		mRType = "";
		mAddAddressBtn = null;
		isInit = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.activity_repair_step_one);
		
		//接受type与rtype参数
		Intent my_intent = getIntent();
		
		String my_type = my_intent.getStringExtra("type");
		if(my_type != null && !my_type.isEmpty())
		{
			mType = my_type;
		}
		
		String my_rtype = my_intent.getStringExtra("rtype");
		if(my_rtype != null && !my_rtype.isEmpty())
		{
			mRType = my_rtype;
		}
		
		addressAdapter = new UserAddressAdapter(this,mDataList);
		mAddressListView = (ListView) findViewById(R.id.id_r_address_list);
		mAddressListView.setAdapter(addressAdapter);
		
		// Three views start AddAddress. Each lookup is null-checked, so a layout that lacks one of
		// these ids still loads without a crash.
		mAddAddressBtn = (ImageView) findViewById(R.id.id_add_address_button_fix);
		if(mAddAddressBtn != null)
		{
			mAddAddressBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					AddAddress();
				}
			});
		}
		
		mAddAddressButton = (LinearLayout) findViewById(R.id.id_r_one_add_address_w);
		if(mAddAddressButton != null)
		{
			mAddAddressButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					AddAddress();
				}
			});
		}
		
		mAddAddressText = (TextView) findViewById(R.id.id_r_one_add_address_text);
		if(mAddAddressText != null)
		{
			mAddAddressText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					AddAddress();
				}
			});
		}
		
		// Both the image and the text trigger Next.
		mNextImageButton = (ImageView) findViewById(R.id.id_repair_s1_next_image);
		if(mNextImageButton != null)
		{
			mNextImageButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					Next();
				}
			});
		}
		
		mNextText = (TextView) findViewById(R.id.id_repair_s1_next_text);
		if(mNextText != null)
			mNextText.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					Next();
				}
			});
		
		// The address list is requested once per activity instance, and the reply comes back on
		// mHandler as what Result_Get_Address.
		if(!isInit)
		{
			NetAddressManager addManager = new NetAddressManager(mHandler);
		    addManager.GetAddressList();
		    isInit = true;
		}
		
	}//end onCreate
	
	private void AddAddress()
	{
		Intent my_intent = new Intent();
		my_intent.setClass(this,AddressEditActivity.class);
		// Request code 1201 must match the case in onActivityResult, otherwise the returned
		// address is never added to the list.
		startActivityForResult(my_intent, 1201);
	}
	
	private void Next()
	{
		UserAddress s_address = null;
		
		// Takes the first selected entry in list order. For example, with A unselected and both B
		// and C selected, B's id is sent.
		for(int i = 0;i < addressAdapter.mAddressList.size();i++)
		{
			UserAddress item = addressAdapter.mAddressList.get(i);
			if(item.isSelect)
			{
				s_address = item;
				break;
			}
		}
		
		if(s_address == null)
		{
			// With no selected entry, which includes an empty list, an error is shown and the user
			// stays on this screen.
			ShowError("请选择一个地址!");
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("type",mType);
		intent.putExtra("rtype", mRType);
		intent.putExtra("address",s_address.id);
		intent.setClass(RepairStepOneActivity.this,RepairStepTwoActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so going back from step two does not return here.
		finish();
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SendMessageInterface.Result_Get_Address:
					//地址列表返回
					ICertAddressCtrl alist = (ICertAddressCtrl)msg.obj;
					for(int i = 0;i < alist.count;i++)
					{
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
				// An add-address reply is received but changes nothing here.
				case SendMessageInterface.Result_Add_Address:
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled, so a cancelled edit leaves the list and selection unchanged.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 1201:
					//新增地址返回
					int all_count = addressAdapter.mAddressList.size();
					
					// The new address is appended at the end, and Next takes the first selected
					// entry. Without clearing, an earlier selected address would win over the new
					// one.
					for(int i = 0;i < all_count;i++)
					{
						UserAddress old = addressAdapter.mAddressList.get(i);
						old.isSelect = false;
					}
					
					String context = data.getStringExtra("context");
					String contacts = data.getStringExtra("contacts");
					String mobile = data.getStringExtra("mobile");
					// A missing "id" extra yields 0, which is then sent as the address id if this
					// entry is chosen.
					int id = data.getIntExtra("id",0);
					UserAddress newAddress = new UserAddress();
					newAddress.isSelect = true;
					newAddress.id = id;
					newAddress.mAddress = context;
					newAddress.mContacts = contacts;
					newAddress.mMobile = mobile;
					addressAdapter.mAddressList.add(newAddress);
					addressAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
	
}
