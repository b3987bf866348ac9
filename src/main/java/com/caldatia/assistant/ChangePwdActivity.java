/*
 * Lets the user change the account password. The submit click compares the new and confirm fields,
 * then passes the new and current passwords to NetMyInfo.ChangePassword with mHandler as the
 * callback. mHandler reacts to the Cmd_ChangePass reply by showing an error or closing the screen.
 * ShowError is inherited through JBMActivity.
 */
package com.caldatia.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.caldatia.assistant.util.NetMyInfo;

public class ChangePwdActivity extends JBMActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        RelativeLayout changeButton = (RelativeLayout) findViewById(R.id.id_change_pwd_submit_w);
        if(changeButton != null) {
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are looked up on each click, so the text read is whatever was
                    // typed at submit time.
                    EditText srcCtrl = (EditText) findViewById(R.id.id_change_pwd_src);
                    EditText newCtrl = (EditText) findViewById(R.id.id_change_new_pwd);
                    EditText cfmCtrl = (EditText) findViewById(R.id.id_change_confirm_pwd);

                    String strSrc = srcCtrl.getText().toString();
                    String strNew = newCtrl.getText().toString();
                    String strCfm = cfmCtrl.getText().toString();

                    // Only equality is checked, so two empty fields match and are sent. Example:
                    // "abc" against "abd" shows the mismatch toast and sends nothing.
                    if(!strNew.equals(strCfm)){
                        ShowError("两次输入的密码不一致!");
                    }else{
                        NetMyInfo netMyInfo = new NetMyInfo(mHandler);
                        // The new password is passed first and the current one second.
                        netMyInfo.ChangePassword(strNew, strSrc);
                    }
                }
            });
        }
    }


    // Handle the network response.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == Cmd_ChangePass is handled. The string "FAILED" shows an error, and any
                // other non-null string closes the screen. A null obj is ignored and the form stays
                // open.
                case NetMyInfo.Cmd_ChangePass: {
                    String ret = (String)msg.obj;
                    if (ret != null) {
                        if(ret.equals("FAILED")){
                            ShowError("修改密码失败！");
                        }else{
                            finish();
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };
}
