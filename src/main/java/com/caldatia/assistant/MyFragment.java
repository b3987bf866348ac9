/*
 * Builds the "my" page from fragment_my and wires its four order rows to GetOrder, each with a
 * fixed status word, or an empty one for all orders. GetOrder turns that word into the "status"
 * extra of an intent for IOrderActivity. mShowID is looked up in onCreateView and filled in
 * onResume, so the view has to exist before the fragment resumes, which the fragment lifecycle
 * gives.
 */
package com.caldatia.assistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldatia.assistant.widgets.JBMFragment;

/**
 * The "my" page of HomeActivity's pager: the logged-in user's id and the four order buttons of
 * MyActivity. Activities that contain this fragment must implement the
 * {@link MyFragment.OnFragmentInteractionListener} interface.
 */
public class MyFragment extends JBMFragment {

    /**
     * Root of the inflated layout; only onCreateView sets it, and it stays null before then.
     */
    private View view = null;
    private TextView mShowID = null;

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // Stays null until onCreateView runs; onResume writes to it without a check.
        mShowID = (TextView) view.findViewById(R.id.id_show_my_id);
        //全部订单
        LinearLayout getAllOrderButton = (LinearLayout) view.findViewById(R.id.id_all_order);
        getAllOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty status means no filter; GetOrder passes it on as is, without quotes.
                GetOrder("");
            }
        });
        //新订单
        LinearLayout getNewOrderButton = (LinearLayout) view.findViewById(R.id.id_order_type_new);
        getNewOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each status row sends its word, and GetOrder wraps it, so "new" reaches
                // IOrderActivity as "'new'".
                GetOrder("new");
            }
        });
        //已确认
        LinearLayout getConfirmOrderButton = (LinearLayout) view.findViewById(R.id.id_order_type_confirm);
        getConfirmOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetOrder("confirm");
            }
        });
        //已完成
        LinearLayout getCmptOrderButton = (LinearLayout) view.findViewById(R.id.id_order_type_completed);
        getCmptOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetOrder("completed");
            }
        });
        return view;
    }

    /**
     * The user id is shown on every resume, so it is current after a login started from the host.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Global.userName is read again on every resume instead of being cached, so a login or
        // logout done while this page was hidden shows when it comes back. It is empty while
        // logged out.
        mShowID.setText(Global.userName);
    }

    /**
     * Opens the order list with the same "status" extra as MyActivity: a non-empty status wrapped
     * in single quotes, an empty one for all orders.
     */
    private void GetOrder(String status) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IOrderActivity.class);
        // status must not be null, since isEmpty() is called on it; every caller here passes a
        // string literal.
        if (status.isEmpty()) {
            intent.putExtra("status", status);
        } else {
            // For example, "confirm" is sent as "'confirm'", quotes included.
            intent.putExtra("status", "'" + status + "'");
        }
        startActivity(intent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
