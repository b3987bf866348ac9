/*
 * Groups one address row's views so the adapter can tag, fill and map them together for each item.
 */
package com.caldatia.assistant.model;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用于保存每个子项的引用
 */
class UserAddressCtrls {

	FrameLayout mRSelectW = null;
	ImageView mRadioSelect = null;
	TextView mContacts = null;
	TextView mMobile = null;
	TextView mAddressContext = null;
	ImageView mDeleteButton = null;

}
