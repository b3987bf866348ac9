/*
 * Builds the home screen: a banner image that changes every three seconds, a set of service tiles
 * that open the repair or CP activities, and a list of order appraisals fetched through MyManager.
 * onCreateView inflates the layout, wires the tiles, starts the banner timer and sends the
 * GetComList request. The single mHandler both advances the banner and receives the reply. Orders
 * collect in mOrderList, which the inner OrderListAdapter reads directly, so the reply only has to
 * append and notify. onDestroyView stops the banner timer, and onAttach throws unless the host
 * activity implements OnFragmentInteractionListener.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.MyManager;
import com.caldatia.assistant.widgets.JBMFragment;
import com.caldatia.jbmsupplier.util.IOrder;
import com.caldatia.jbmsupplier.util.IOrderCtrl;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends JBMFragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // 图片播放计时器
    private static final int MSG_CHANGE_PHOTO = 1;
    // 切换图片的时间 3秒钟
    private static final int PHOTO_CHANGE_TIME = 3000;
    /**
     * Index of the banner step the handler is on, always 0, 1 or 2. As a field it keeps its value
     * when the view is rebuilt, so the rotation resumes where it stopped.
     */
    private int currentImage = 0;
    /**
     * The inflated layout. initButton looks up every tile in it, so it must be set before
     * initButton runs.
     */
    private View view = null;

    //订单评价
    ArrayList<IOrder> mOrderList = new ArrayList<IOrder>();

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Keeping the values in the arguments Bundle rather than in fields lets the framework
        // restore them when it recreates the fragment, after which onCreate reads them again.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor instead of
        // newInstance, and both parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Banner view that the handler repaints on each MSG_CHANGE_PHOTO; it is found in onCreateView
     * before the first timer message is due.
     */
    ImageView mGuangGao=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            view = inflater.inflate(R.layout.fragment_home, container, false);
            mGuangGao = (ImageView) view.findViewById(R.id.id_guanggao);
            initButton();
            // The first banner change comes three seconds after the view is built; each change
            // then schedules the next one from inside the handler.
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            //初始化评价列表
            mAppraiseList = (ListView) view.findViewById(R.id.id_home_appraise);
            // The adapter is attached before the request is sent, so it already exists when the
            // Result_GetComList reply calls notifyDataSetChanged on it.
            orderListAdapter = new OrderListAdapter(view.getContext());
            mAppraiseList.setAdapter(orderListAdapter);
            //查询首页订单评价信息
            // The list outlives a recreated view, so it is emptied before the orders are fetched again.
            mOrderList.clear();
            // The manager is handed mHandler, and the reply arrives there as a Result_GetComList
            // message.
            MyManager mManager = new MyManager(mHandler);
            mManager.GetComList(0, 20);

        } catch (Exception ee) {
            // Any exception during setup is dropped here and whatever view was inflated so far is
            // returned, null if inflation itself threw.
            ee.getMessage();
        }
        return view;
    }

    /**
     * Wires each tile of the layout to its action. Every lookup is null-checked, so a layout
     * without one of these ids leaves that tile without a listener. The first tile goes through
     * Repair, the next seven through HbRepair with a fixed type code, and the four CP regions open
     * CP01Activity to CP04Activity.
     */
    private void initButton() {
        //新订保洁0
        ImageView xdjmButton = (ImageView) view.findViewById(R.id.id_button_xdjm_f);
        if (xdjmButton != null) {
            xdjmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only tile routed to Repair, which sends type "jbm" with an empty rtype
                    // instead of a code.
                    Repair();
                }
            });
        }
        //房屋维修1
        ImageView mFwwxButton = (ImageView) view.findViewById(R.id.id_button_fwwx_f);
        if (mFwwxButton != null) {
            mFwwxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The repair tiles differ only in this code; RepairStepOneActivity receives it
                    // as the "rtype" extra next to type "hb".
                    HbRepair("house_struc_repair");
                }
            });
        }
        //水电维修2
        ImageView sdwxBtn = (ImageView) view.findViewById(R.id.id_button_sdwx_f);
        if (sdwxBtn != null) {
            sdwxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("pipe_ele_repair");
                }
            });
        }
        //装饰装修3
        ImageView zszxBtn = (ImageView) view.findViewById(R.id.id_button_zszx_f);
        if (zszxBtn != null) {
            zszxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("total_decorate");
                }
            });
        }
        //防水工程4
        ImageView fsgcBtn = (ImageView) view.findViewById(R.id.id_button_fsgc_f);
        if (fsgcBtn != null) {
            fsgcBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("waterproof");
                }
            });
        }
        //管道疏通5
        ImageView gdstBtn = (ImageView) view.findViewById(R.id.id_button_gdst_f);
        if (gdstBtn != null) {
            gdstBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("pipe_dredge");
                }
            });
        }
        //家居维修6
        ImageView jjwxBtn = (ImageView) view.findViewById(R.id.id_button_jjwx_f);
        if (jjwxBtn != null) {
            jjwxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("furniture_install");
                }
            });
        }
        //家电维修7
        ImageView jdwxBtn = (ImageView) view.findViewById(R.id.id_button_jdwx_f);
        if (jdwxBtn != null) {
            jdwxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HbRepair("ele_app_install");
                }
            });
        }

        //CP
        LinearLayout cp01Btn = (LinearLayout) view.findViewById(R.id.id_region_cp_1);
        if (cp01Btn != null) {
            cp01Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this CP region wraps its launch, so an exception from startActivity is
                    // swallowed here; the three regions below have no such guard.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CP01Activity.class);
                        startActivity(intent);
                    } catch (Exception ee) {
                        ee.getMessage();
                    }
                }
            });
        }
        //CP
        LinearLayout cp02Btn = (LinearLayout) view.findViewById(R.id.id_region_cp_2);
        if (cp02Btn != null) {
            cp02Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    //使用显示意图
                    intent.setClass(getActivity(), CP02Activity.class);
                    startActivity(intent);
                }
            });
        }
        //CP
        LinearLayout cp03Btn = (LinearLayout) view.findViewById(R.id.id_region_cp_3);
        if (cp03Btn != null) {
            cp03Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    //使用显示意图
                    intent.setClass(getActivity(), CP03Activity.class);
                    startActivity(intent);
                }
            });
        }
        //CP
        LinearLayout cp04Btn = (LinearLayout) view.findViewById(R.id.id_region_cp_4);
        if (cp04Btn != null) {
            cp04Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    //使用显示意图
                    intent.setClass(getActivity(), CP04Activity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens the first repair step for the "jbm" flow. A Global.gLoginID of zero or below counts as
     * not logged in, and ShowError is called instead of starting the activity.
     */
    private void Repair() {
        //判断用户是否登录
        if (Global.gLoginID <= 0) {
            ShowError("请先登录！");
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RepairStepOneActivity.class);
            intent.putExtra("type", "jbm");
            intent.putExtra("rtype", "");
            startActivity(intent);
        }
    }

    /**
     * Same login gate as Repair, then opens the first repair step with type "hb" and the given
     * code as rtype, for example "pipe_dredge" from the pipe tile. An exception from starting the
     * activity is caught and dropped.
     */
    private void HbRepair(String type) {
        //判断用户是否登录
        if (Global.gLoginID <= 0) {
            ShowError("请先登录！");
        } else {
            try {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RepairStepOneActivity.class);
                intent.putExtra("type", "hb");
                intent.putExtra("rtype", type);
                startActivity(intent);
            } catch (Exception ee) {
                ee.getMessage();
            }
        }
    }

    /**
     * Forwards a URI to the host activity, and does nothing once the fragment has been detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Serves two message kinds: the banner tick, which reposts itself, and the appraisal reply
     * from MyManager. Any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    // Cycles three images: index 0 shows banner02 and moves to 1, index 1 shows
                    // banner03 and moves to 2, index 2 shows banner and returns to 0. At 3000 ms
                    // per step one full cycle takes 9 seconds.
                    switch (currentImage) {
                        case 0:
                            mGuangGao.setBackgroundResource(R.drawable.banner02);
                            currentImage = 1;
                            break;
                        case 1:
                            mGuangGao.setBackgroundResource(R.drawable.banner03);
                            currentImage = 2;
                            break;
                        case 2:
                            mGuangGao.setBackgroundResource(R.drawable.banner);
                            currentImage = 0;
                            break;
                    }

                    // Reposting from inside the handler is what keeps the rotation going; removing
                    // MSG_CHANGE_PHOTO in onDestroyView ends the loop.
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
                // Reply to the GetComList request. Each order is appended to mOrderList, which
                // onCreateView empties before sending the request. A null reply leaves the list and
                // the adapter unchanged.
                case SendMessageInterface.Result_GetComList://读取订单数据
                    // msg.obj is cast without a type check, so the sender must put an IOrderCtrl
                    // there.
                    IOrderCtrl ord=(IOrderCtrl)msg.obj;
                    if (ord!=null) {
                        // Copies by index from 0 to GetCount() - 1; a reply with 3 orders appends
                        // items 0, 1 and 2 after any already in the list.
                        int count=ord.GetCount();
                        for(int i=0;i<count;i++){
                            mOrderList.add(ord.IndexofList(i));
                        }
                        // Needed because the adapter reads mOrderList directly; the ListView
                        // redraws only when told the data changed.
                        orderListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Appraisal list and its adapter, both created in onCreateView; the reply handler relies on
     * the adapter already existing.
     */
    ListView mAppraiseList = null;
    OrderListAdapter orderListAdapter = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, and the rethrown ClassCastException names the
            // activity that lacks the interface.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the banner rotation with its view; onCreateView starts it again.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops onButtonPressed from reaching an activity the fragment has
        // left.
        mListener = null;
    }

    /**
     * Holds the row views found in one getView call. It is not stored on the row, so each call
     * builds a fresh one.
     */
    public class InfoHolder {
        public TextView mAppraise;
        public ImageView mImage;
        public TextView mDate;
    }


    /**
     * Adapter over the fragment's own mOrderList rather than a copy, so orders added by the
     * handler show up after notifyDataSetChanged without rebuilding the adapter.
     */
    public class OrderListAdapter extends BaseAdapter {
        private Context context = null;

        public OrderListAdapter(Context contexts) {
            context = contexts;
        }

        @Override
        public int getCount() {
            return mOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each visible item
            // gets a fresh layout.
            LayoutInflater factory = LayoutInflater.from(context);
            final View itemView = factory.inflate(R.layout.appriaise_item, null);
            try {
                InfoHolder holder = new InfoHolder();
                // 设置UI组件
                holder.mAppraise = (TextView) itemView.findViewById(R.id.id_appraise_content);
                holder.mImage=(ImageView) itemView.findViewById(R.id.id_appraise_image);
                holder.mDate=(TextView) itemView.findViewById(R.id.id_appraise_date);

                // Each row shows the order's com_desc and close_date. A failure while filling the
                // row is caught, and the row is returned as far as it was filled.
                IOrder order = mOrderList.get(position);
                holder.mAppraise.setText(order.com_desc);
                holder.mDate.setText(order.close_date);
            } catch (Exception ee) {
                ee.getMessage();
            }
            return itemView;
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI to pass on.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
