/*
 * Main screen: a two-page ViewPager holding HomeFragment and MyFragment, with two bottom buttons
 * whose highlight follows the current page. Setup starts a version check, and its reply in
 * mHandler may show an update dialog that starts UpdataService. The login button opens MyActivity
 * when Global.gLoginID is positive, and otherwise opens LoginActivity for a result, after which
 * the status label is refreshed. mLoginStatus must be looked up before ShowLoginStatus, which
 * writes to it. Pager setup and button setup must both finish before page changes can arrive,
 * since onPageSelected and resetBtn use both buttons.
 */
package com.caldatia.assistant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.NetConfirmVersion;
import com.caldatia.jbmsupplier.util.IAppVersion;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener,
        MyFragment.OnFragmentInteractionListener {

	private HomeFragment mHomeFragment = null;
	private MyFragment mMyFragment = null;

	private ImageView mHomeButton = null;
	private ImageView mMyButton = null;
	ImageView mLoginButton = null;
	TextView mLoginStatus = null;

	HomeActivity my = null;

	/**
	 * Matched in onActivityResult whatever the login screen returns, because the status is read
	 * again from Global.
	 */
	private final static int Login_Window_Code = 50001;

	/**
	 * Records the user's last answer to the update dialog: true for confirm, false for cancel.
	 */
	boolean startDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and dropped, so the screen stays with whatever
		// setup finished before the throw.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_home);
			android.support.v7.app.ActionBar actionBar = getSupportActionBar();
			actionBar.hide();
			my = this;
			try {
				// The reply arrives in mHandler as Result_Confirm_Version. A failure here has its
				// own catch, so the rest of setup still runs.
				NetConfirmVersion cv = new NetConfirmVersion(mHandler);
				String myVer = VersionManager.getVersionName(my);
				cv.ConfirmVersion(myVer);
			} catch (Exception ex) {
				ex.getMessage();
			}
			initViewPager();
			InitCtrl();
			mLoginStatus = (TextView) findViewById(R.id.id_login_status);
			ShowLoginStatus();
			mLoginButton = (ImageView) findViewById(R.id.id_login_button);
			if (mLoginButton != null) {
				mLoginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (Global.gLoginID > 0) {
								Intent intent = new Intent();
								intent.setClass(HomeActivity.this,
										MyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(HomeActivity.this,
										LoginActivity.class);
								startActivityForResult(intent,
										Login_Window_Code);
							}
						} catch (Exception ex) {
							ex.getMessage();
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SendMessageInterface.Result_Confirm_Version: {
				try {
					IAppVersion item = (IAppVersion) msg.obj;
					// The dialog appears only when back is true and a download URL is present. A
					// positive milestone marks a required update, which changes the message and
					// makes cancel close the app screen.
					if (item.back && !item.app_url.isEmpty()) {
						String msgstr = "发现新版本是否下载？";
						if (item.milestone > 0) {
							msgstr = "发现新版本，不下载将不能运行,是否下载？";
						}
						// Stored before the question is asked, so it is set whether or not the
						// user accepts.
						Global.downUri = item.app_url;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								my);
						builder.setMessage(msgstr);
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startDownload = true;
										dialog.dismiss();
										Intent intent = new Intent(my,
												UpdataService.class);
										my.startService(intent);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startDownload = false;
										dialog.dismiss();
										if (item.milestone > 0) {
											finish();
										}
									}
								});
						// A required update can only be answered by its buttons.
						builder.setCancelable(item.milestone <= 0);
						builder.create().show();
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The status label is refreshed even when login is cancelled, which is harmless because
		// gLoginID is read fresh.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Login_Window_Code:
			ShowLoginStatus();
			break;
		}
	}

	private void ShowLoginStatus() {
		String info = "未登录";
		if (Global.gLoginID > 0) {
			info = "已登录";
		}
		mLoginStatus.setText(info.toCharArray(), 0, info.length());
	}

	private void initViewPager() {

		// Fragment order sets the page indexes: 0 is HomeFragment and 1 is MyFragment, matching
		// the button handlers and the onPageSelected cases.
		mPager = (ViewPager) findViewById(R.id.main_container);
		fragmentList = new ArrayList<>();
		mHomeFragment = new HomeFragment();
		fragmentList.add(mHomeFragment);
		mMyFragment = new MyFragment();
		fragmentList.add(mMyFragment);
		mPager.setAdapter(new FrameFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));

		mPager.setCurrentItem(0);
		// Swipes go through this listener, so swiping and tapping leave the same button
		// highlighted.
		mPager.setOnPageChangeListener(new JBMMainOnPageChangeListener());
	}

	private void InitCtrl() {
		mHomeButton = (ImageView) findViewById(R.id.id_home_button);
		if (mHomeButton != null) {
			mHomeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the page changes, setCurrentItem also fires onPageSelected, which
					// highlights the button too. Doing it here as well covers a tap on the page
					// already shown.
					mPager.setCurrentItem(0);
					resetBtn();
					mHomeButton
							.setBackgroundResource(R.drawable.homesle_sel);
				}
			});
		}
		mMyButton = (ImageView) findViewById(R.id.id_my_button);
		if (mMyButton != null) {
			mMyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(1);
					resetBtn();
					mMyButton.setBackgroundResource(R.drawable.my_sel);
				}
			});
		}
	}

	/**
	 * 显示提示信息
	 */
	protected void ShowMessage(String text) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 显示提示信息
	 */
	protected void ShowError(String msg) {
		ShowMessage(msg);
	}

	/**
	 * fragment适配器
	 * 
	 */
	class FrameFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the activity's own fragmentList, not a copy. Position n is simply list index n.
		 */
		ArrayList<Fragment> list;

		public FrameFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	public class JBMMainOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when initViewPager builds the listener. offset is 0 and bmpW is an
		 * unassigned int, so one = 0 * 2 + 0 = 0.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// Both buttons are reset first, so exactly one is highlighted for positions 0 and 1.
			currIndex = position;
			resetBtn();
			switch (currIndex) {
			case 0:
				mHomeButton.setBackgroundResource(R.drawable.homesle_sel);
				break;
			case 1:
				mMyButton.setBackgroundResource(R.drawable.my_sel);
				break;
			}
		}
	}

	/**
	 * Restores both unselected drawables. Callers then highlight the current button.
	 */
	private void resetBtn() {
		mHomeButton.setBackgroundResource(R.drawable.home);
		mMyButton.setBackgroundResource(R.drawable.my);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	private ArrayList<Fragment> fragmentList;
	private ViewPager mPager;// 页卡内容
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

}
