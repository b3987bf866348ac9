/*
 * Shows the user's profile page: the user name, order shortcuts and a list of saved addresses.
 * Entries reach addressAdapter.mAddressList in two ways. Addresses fetched through
 * NetAddressManager arrive on mHandler and are appended. A new address returned from
 * AddressEditActivity under request code 1201 is appended and becomes the only selected entry.
 * Each order shortcut opens IOrderActivity with a status filter that GetOrder builds.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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

public class MyActivity extends JBMActivity  {

    private ListView mAddressListView = null;
    /**
     * Handed to UserAddressAdapter when it is created; later entries are added through
     * addressAdapter.mAddressList.
     */
    private ArrayList<UserAddress> mDataList = new ArrayList<UserAddress>();
    private UserAddressAdapter addressAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_my);
            addressAdapter = new UserAddressAdapter(this, mDataList);
            mAddressListView = (ListView) findViewById(R.id.id_my_address_list);
            mAddressListView.setAdapter(addressAdapter);

            TextView showID = (TextView) findViewById(R.id.id_show_my_id);
            // Global.userName must be non-null here. Otherwise the exception leaves the try block,
            // and the rest of the setup, including the address fetch, does not run.
            showID.setText(Global.userName.toCharArray(), 0, Global.userName.length());
            LinearLayout getAllOrderButton = (LinearLayout) findViewById(R.id.id_all_order);
            if (getAllOrderButton != null) {
                getAllOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty status means no filter; GetOrder passes it on unquoted.
                        GetOrder("");
                    }
                });
            }
            LinearLayout getNewOrderButton = (LinearLayout) findViewById(R.id.id_order_type_new);
            if (getNewOrderButton != null) {
                getNewOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetOrder("new");
                    }
                });
            }
            LinearLayout getConfirmOrderButton = (LinearLayout) findViewById(R.id.id_order_type_confirm);
            if (getConfirmOrderButton != null) {
                getConfirmOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetOrder("confirm");
                    }
                });
            }
            LinearLayout getCmptOrderButton = (LinearLayout) findViewById(R.id.id_order_type_completed);
            if (getCmptOrderButton != null) {
                getCmptOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetOrder("completed");
                    }
                });
            }

            LinearLayout addAddressButton = (LinearLayout) findViewById(R.id.id_my_add_address_button);
            if (addAddressButton != null) {
                addAddressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddAddress();
                    }
                });
            }
            // The list loads asynchronously. Results arrive on mHandler as Result_Get_Address and
            // are appended to the adapter.
            NetAddressManager manager = new NetAddressManager(mHandler);
            manager.GetAddressList();


        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void GetOrder(String status){
        // Trimmed first, so a status made only of spaces counts as empty.
        String s = status.trim();
        Intent intent = new Intent();       //set status attr use to get Order
        intent.setClass(this, IOrderActivity.class);
        if(s.isEmpty()==false){
            // A non-empty status is wrapped in single quotes, so "new" becomes 'new'; an empty one
            // is sent as the empty string.
            intent.putExtra("status", "'"+s+"'");
        }else{
            intent.putExtra("status", s);
        }
        startActivity(intent);
    }

    private void AddAddress() {
        Intent intent = new Intent();
        intent.setClass(this, AddressEditActivity.class);
        // 1201 is the request code that onActivityResult matches to read back the new address.
        startActivityForResult(intent, 1201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled; a cancelled edit leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1201: {
                    // Clears isSelect on every existing entry first, so the appended address ends
                    // up as the single selected one.
                    int count = addressAdapter.mAddressList.size();
                    for (int i = 0; i < count; i++) {
                        UserAddress address = addressAdapter.mAddressList.get(i);
                        address.isSelect = false;
                    }
                    String address = data.getStringExtra("context");
                    String contacts = data.getStringExtra("contacts");
                    String mobile = data.getStringExtra("mobile");
                    // id falls back to 0 if the editor returned none.
                    int id = data.getIntExtra("id", 0);
                    UserAddress newAddress = new UserAddress();
                    newAddress.isSelect = true;
                    newAddress.id = id;
                    newAddress.mAddress = address;
                    newAddress.mContacts = contacts;
                    newAddress.mMobile = mobile;
                    // Appended at the end of the list; notifyDataSetChanged makes the ListView
                    // redraw.
                    addressAdapter.mAddressList.add(newAddress);
                    addressAdapter.notifyDataSetChanged();

                }
                break;

                default:
                    break;
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Nothing is done for Result_Add_Address here; added addresses reach the list only
                // through onActivityResult.
                case SendMessageInterface.Result_Add_Address:
                break;
                case SendMessageInterface.Result_Get_Address: {
                    ICertAddressCtrl alist = (ICertAddressCtrl) msg.obj;
                    // Reads alist.count entries from CAlist, so count must not exceed CAlist's
                    // length. Fields map one to one: gi_text to mAddress, caddr_id to id, plus
                    // contacts and mobile. isSelect is not set here.
                    for (int i = 0; i < alist.count; i++) {
                        ICertAddress address = alist.CAlist[i];
                        UserAddress aValue = new UserAddress();
                        aValue.mAddress = address.gi_text;
                        aValue.id = address.caddr_id;
                        aValue.mContacts = address.contacts;
                        aValue.mMobile = address.mobile;
                        addressAdapter.mAddressList.add(aValue);
                        addressAdapter.notifyDataSetChanged();

                    }
                }
                break;
                default:
                    break;
            }
        }
    };


}
