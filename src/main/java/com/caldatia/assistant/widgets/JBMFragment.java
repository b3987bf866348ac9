/*
 * Shows simple alert dialogs from fragments that extend this class. ShowMessage and ShowError both
 * display a text with one confirm button that only closes the dialog. ShowMessageBox also reports
 * the confirm press back to the caller's Handler as a Message whose what equals Msg_Code.
 */
package com.caldatia.assistant.widgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

public class JBMFragment  extends Fragment {
    /**
     * Handlers passed to ShowMessageBox compare msg.what with this value to recognise the confirm
     * press.
     */
    protected final int Msg_Code = 15060;

    protected void ShowMessage(String msg )
    {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")//设置对话框标题

                .setMessage(msg)//设置显示的内容

                .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮



                    @Override

                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件



                    }

                })

                .show();//显示此对话框
    }

    protected void ShowError(String msg)
    {
        ShowMessage(msg);
    }

    protected void ShowMessageBox(String msg, final Handler h)
    {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")//设置对话框标题

                .setMessage(msg)//设置显示的内容

                .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮

                    @Override

                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件:通知调用者

                        Message msg = new Message();
                        msg.what = Msg_Code;
                        // Only the confirm button posts here; closing the dialog any other way
                        // sends nothing, and a null h fails only when the button is pressed.
                        h.sendMessage(msg);
                    }

                })

                .show();//显示此对话框
    }
}
