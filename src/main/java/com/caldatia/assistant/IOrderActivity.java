/*
 * Shows the orders of one status, given in the "status" extra, five at a time through MyManager.
 * onCreate sends the first request, and the next-page tile moves the window and asks again.
 * mHandler receives each Result_Get_Order_list reply, sets the start and end labels and builds a
 * new list adapter from the returned array. Each row's comment tile opens CommentActivity for that
 * order; when it returns, onActivityResult requests the same page again so the shown statuses are
 * refreshed.
 */
package com.caldatia.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.MyManager;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.IOrderCtrl;

import java.util.ArrayList;

public class IOrderActivity extends JBMActivity {
    /**
     * Created only when a status is given; the next-page tile checks it for null.
     */
    MyManager mManager;
    String status;
    // 上下文的Code_ID
    final int comment_return_code = 1;//判断是否是评价返回的值

    /**
     * The current page as received; each reply replaces it rather than appending to it.
     */
    IOrder[] mOrderList = null;
    ListView mOrderListView = null;
    OrderListAdapter mOrderListAdapter;
    IOrderCtrl mOrderCtrl = null;
    /**
     * 1-based number of the first order on the current page, shown in the start label; mEnd tracks
     * the last number of the window, 5 on the first page.
     */
    int mStart = 1;
    int mEnd = 5;
    LinearLayout mNextPageButton = null;
    TextView mTextStart;
    TextView mTextEnd;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SendMessageInterface.Result_Get_Order_list:
                    mOrderCtrl = (IOrderCtrl) msg.obj;
                    // A reply counts only if it is non-null with its back flag set, and only a
                    // non-empty Ordlist changes the screen. Otherwise the labels and the list stay
                    // as they were.
                    if (mOrderCtrl != null && mOrderCtrl.back) {
                        int count = mOrderCtrl.GetCount();
                        String s = String.valueOf(count);
                        if (mOrderCtrl.Ordlist != null && mOrderCtrl.Ordlist.length > 0) {
                            String start = String.valueOf(mStart);
                            // The end label is the number of the last order returned. For
                            // example, mStart 6 with 5 orders shows "6" and "10".
                            String end = String.valueOf(mStart + mOrderCtrl.Ordlist.length - 1);
                            mTextStart.setText(start.toCharArray(), 0, start.length());
                            mTextEnd.setText(end.toCharArray(), 0, end.length());
                            mOrderList = mOrderCtrl.Ordlist;
                            // A new adapter is built for every page, replacing the previous one.
                            initOrderList();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Android throws if a window feature is requested after content has been set, so this
            // must stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置Content前设定
            setContentView(R.layout.activity_iorder);
            // Without a "status" extra no request is sent and the list stays empty.
            status = getIntent().getStringExtra("status");
            if (status != null) {
                mManager = new MyManager(mHandler);
                mManager.GetOrderList(status, mStart, mEnd);
            }
            mTextStart = (TextView) findViewById(R.id.id_order_list_start);
            mTextEnd = (TextView) findViewById(R.id.id_order_list_end);

            mNextPageButton = (LinearLayout) findViewById(R.id.id_order_list_next_page);
            if (mNextPageButton != null) {
                mNextPageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Advances one page. From 1 the start goes to 6 and mEnd to 10, and the
                        // request asks for 5 orders starting at 6. Without a status nothing is
                        // listed, so there is no next page.
                        if (mManager == null) {
                            return;
                        }
                        mStart += 5;
                        mEnd = mStart + 4;
                        mManager.GetOrderList(status, mStart, 5);
                    }
                });
            }
        } catch (Exception ee) {
            // Any failure during setup is dropped, leaving the activity with whatever was set up
            // before it.
            ee.getMessage();
        }
    }


    /**
     * The ListView is looked up again on each call. The adapter copies mOrderList into its own
     * list, so the page on screen changes only when this runs again.
     */
    private void initOrderList() {
        mOrderListAdapter = new OrderListAdapter(this, mOrderList);
        mOrderListView = (ListView) findViewById(R.id.id_order_list);
        mOrderListView.setAdapter(mOrderListAdapter);
    }


    /**
     * 上下文的返回操作 页面显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from CommentActivity reloads the current page, 5 orders from mStart, whatever
        // the result code was.
        switch (requestCode) {
            case comment_return_code:
                mManager.GetOrderList(status, mStart, 5);
                break;
        }
    }

    /**
     * Row views found in one getView call; the holder is stored on the row under
     * id_order_item_ctrl.
     */
    public class InfoHolder {
        public TextView mLinkman;
        public TextView mOrderDate;
        public TextView mLinkmanPhone;
        public TextView mAddress;
        public TextView mContent;
        public TextView mOrderNo;
        public TextView mStatus;
        public TextView mServiceType;
        public LinearLayout mCommentButton;
        public LinearLayout mMainLayout;
    }


    public class OrderListAdapter extends BaseAdapter {
        private Context context = null;
        ArrayList<IOrder> orders = new ArrayList<IOrder>();

        /**
         * Copies the given array element by element into the adapter's own list, keeping any null
         * entries.
         */
        public OrderListAdapter(Context contexts, IOrder[] inList) {

            context = contexts;
            orders.clear();
            for (int i = 0; i < inList.length; i++) {
                orders.add(inList[i]);
            }
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater factory = LayoutInflater.from(context);
            // A fresh row is inflated for every position and convertView is ignored.
            View itemView = factory.inflate(R.layout.order_list_item, null);
            try {
                InfoHolder holder = new InfoHolder();
                // 设置UI组件
                holder.mMainLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_main_item);
                holder.mOrderNo = (TextView) itemView.findViewById(R.id.order_no_text);
                holder.mLinkman = (TextView) itemView.findViewById(R.id.linkman_text);
                holder.mOrderDate = (TextView) itemView.findViewById(R.id.order_create_date);
                holder.mLinkmanPhone = (TextView) itemView.findViewById(R.id.linkman_phone);
                holder.mAddress = (TextView) itemView.findViewById(R.id.address_text);
                holder.mContent = (TextView) itemView.findViewById(R.id.order_context_text);
                holder.mStatus = (TextView) itemView.findViewById(R.id.order_status_text);
                holder.mServiceType = (TextView) itemView
                        .findViewById(R.id.order_serviceType_text);

                holder.mCommentButton = (LinearLayout) itemView.findViewById(R.id.id_order_comment_button);
                // The row body gets an empty click listener; only the comment tile starts
                // anything.
                holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if (holder.mCommentButton != null) {
                    holder.mCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order comes from the tag set on this tile further down, so the
                            // listener can be attached before the order is read and still opens
                            // the right one.
                            IOrder info = (IOrder) v.getTag();
                            Intent intent = new Intent();
                            intent.putExtra("id", info.order_id);
                            intent.setClass(IOrderActivity.this, CommentActivity.class);
                            // Started for result with comment_return_code so that onActivityResult
                            // reloads the page after the comment screen closes.
                            startActivityForResult(intent, comment_return_code);
                        }
                    });
                }
                IOrder order = orders.get(position);

                if (order == null) {
                    itemView = null;
                } else {
                    // The order goes on the row, the body and the comment tile as their plain tag,
                    // while the holder is stored under the separate key id_order_item_ctrl so it
                    // does not overwrite the row's plain tag.
                    itemView.setTag(order);
                    holder.mMainLayout.setTag(order);
                    holder.mCommentButton.setTag(order);
                    itemView.setTag(R.id.id_order_item_ctrl, holder);

                    // An order id of 0 leaves the number field as the layout has it.
                    if (order.order_id != 0) {
                        String strJobId = Integer.toString(order.order_id);
                        holder.mOrderNo.setText(strJobId);
                    }
                    // Contact name, phone and address all come from caddr, and all three are
                    // skipped when it is null.
                    String linkman = "";
                    if (order.caddr != null) {
                        linkman = order.caddr.contacts;
                        holder.mLinkman.setText(linkman);
                    }

                    String linkmanPhone = "";
                    if (order.caddr != null) {
                        linkmanPhone = order.caddr.mobile;
                        holder.mLinkmanPhone.setText(linkmanPhone);
                    }
                    String createDate = "";
                    if (order.create_date != null) {
                        createDate = order.create_date;
                        holder.mOrderDate.setText(createDate);
                    }
                    if (order.caddr != null) {
                        holder.mAddress.setText(order.caddr.gi_text);
                    }
                    holder.mContent.setText(order.item_desc);
                    holder.mServiceType.setText(order.type);
                    // Maps the status code to the text shown. A code other than new, confirm,
                    // completed, break or comment keeps this default, and only "completed" also
                    // makes the comment tile visible.
                    String strStatus = "未知";
                    if (order.status.equals("new")) {
                        strStatus = "未确认";
                    }
                    if (order.status.equals("confirm")) {
                        strStatus = "作业中";
                    }
                    if (order.status.equals("completed")) {
                        strStatus = "完成";
                        holder.mCommentButton.setVisibility(View.VISIBLE);
                    }
                    if (order.status.equals("break")) {
                        strStatus = "中止";
                    }
                    if (order.status.equals("comment")) {
                        strStatus = "评价完成";
                    }
                    holder.mStatus.setText(strStatus);
                }
            } catch (Exception ee) {
                ee.getMessage();
            }
            return itemView;
        }
    }
}
