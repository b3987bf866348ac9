/*
 * Collects an address, sends it through NetAddressManager and hands the saved record back to the
 * screen that started this one. The address is a city and a district picked from two spinners plus
 * typed street text, contact name and mobile. The spinner listeners keep mStringCity and
 * mStringRegion current, and the OK click joins them with the typed text and starts the request
 * with mHandler as its callback. mHandler then packs the returned ICertAddress into a result
 * Intent with RESULT_OK and closes the screen. Cancel instead returns RESULT_CANCELED with no
 * data.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.NetAddressManager;
import com.caldatia.jbmsupplier.util.ICertAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressEditActivity extends Activity {
    private Spinner mCityCtrl = null;
    private Spinner mRegionCtrl = null;
    private EditText mAddress = null;
    private TextView okButton = null;
    private TextView cancelButton = null;
    private ArrayAdapter<String> mAdapter;
    private ArrayAdapter<String> mRegionAdapter;
    private EditText mContactsEdit = null;
    private EditText mMobileEdit = null;

    private List<String> mCityList = new ArrayList<String>();
    private List<String> mRegionList = new ArrayList<String>();

    /**
     * These start as preset values so the OK handler has a city and district even before any
     * spinner callback fires. The onNothingSelected handlers restore the same presets.
     */
    private String mStringCity = "天津市";
    private String mStringRegion = "河北区";

    /**
     * Set in onCreate and used by ShowError as the Toast context, so ShowError relies on onCreate
     * having run.
     */
    AddressEditActivity my = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);

        my = this;

        mCityCtrl = (Spinner) findViewById(R.id.id_spinner_city);
        mRegionCtrl = (Spinner) findViewById(R.id.id_spinner_region);
        mAddress = (EditText) findViewById(R.id.id_edit_address);
        mContactsEdit = (EditText) findViewById(R.id.id_edit_contacts);
        mMobileEdit = (EditText) findViewById(R.id.id_edit_contacts_mobile);

        // The city list holds a single entry, so the city spinner offers only that one choice.
        mCityList.add("天津市");

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCityList);

        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mCityCtrl.setAdapter(mAdapter);
        mCityCtrl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is read back from the adapter by position, so mStringCity holds an
                // entry of mCityList.
                mStringCity = mAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mStringCity = "天津市";
            }
        });

        // The district list is fixed in code, and its order sets the spinner positions that the
        // listener maps back through mRegionAdapter.
        mRegionList.add("和平区");
        mRegionList.add("河北区");
        mRegionList.add("河西区");
        mRegionList.add("南开区");
        mRegionList.add("红桥区");
        mRegionList.add("河东区");
        mRegionList.add("北辰区");
        mRegionList.add("津南区");
        mRegionList.add("西青区");
        mRegionList.add("东丽区");
        mRegionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mRegionList);
        mRegionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mRegionCtrl.setAdapter(mRegionAdapter);
        mRegionCtrl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mStringRegion = mRegionAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mStringRegion = "河北区";
            }
        });

        okButton = (TextView) findViewById(R.id.id_edit_address_ok);
        // findViewById returns null when the layout lacks this id; the check then leaves the
        // screen without an OK action instead of throwing.
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parts are joined with no separator. Each preset name is three characters, so
                    // the prefix alone is 6 characters; the length check is on the typed part.
                    String address = mStringCity + mStringRegion + mAddress.getText().toString();
                    String contacts = mContactsEdit.getText().toString();
                    String mobile = mMobileEdit.getText().toString();

                    // Example: typing five characters shows the toast and sends nothing, while six
                    // or more go to the network. Contacts and mobile are not checked here and may
                    // be empty.
                    if (mAddress.getText().length() < 6) {
                        ShowError("请输入正确的地址");
                    } else {
                        // A new manager is made on each click and given mHandler, so its reply
                        // arrives through handleMessage below; two quick clicks start two
                        // requests.
                        NetAddressManager netAddressManager = new NetAddressManager(mHandler);
                        netAddressManager.AddAddressList(address, contacts, mobile);
                    }
                }
            });
        }

        cancelButton = (TextView) findViewById(R.id.id_edit_address_cannel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller gets no Intent here, so none of the address extras are present on
                    // cancel.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
    }


    // Handle network response.
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == Result_Add_Address is handled, and its obj is cast to ICertAddress. Any
            // other payload under this code throws ClassCastException.
            switch(msg.what) {
                case SendMessageInterface.Result_Add_Address:
                {
                    ICertAddress addr = (ICertAddress)msg.obj;
                    // The caller reads the saved record from four extras: "context" carries
                    // gi_text, "id" carries caddr_id, and "contacts" and "mobile" carry the fields
                    // of the same names.
                    Intent intent = new Intent();
                    intent.putExtra("context", addr.gi_text);
                    intent.putExtra("contacts", addr.contacts);
                    intent.putExtra("mobile", addr.mobile);
                    intent.putExtra("id", addr.caddr_id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    };

    /*
	 * Error message.
     */
    protected void ShowError(String info) {
        // LENGTH_LONG keeps the message on screen for the platform's longer standard duration.
        Toast.makeText(my, info, Toast.LENGTH_LONG).show();
    }
}
