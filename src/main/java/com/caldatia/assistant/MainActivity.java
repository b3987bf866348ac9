/*
 * Builds the home screen. On create it binds JBMAssistantService, shows the login state, starts a
 * version check, wires the buttons and sets up a three-image carousel that turns by itself, with
 * dot indicators. Buttons start other activities (login and scan for a result; repair pages only
 * when Global.gLoginID is positive) or call the service's static OpenDoor. mHandler is the shared
 * message loop: it advances the carousel every PHOTO_CHANGE_TIME ms by re-posting itself, and it
 * takes the version-check reply, which may offer a download through UpdataService.
 * onActivityResult opens scanned links through NetLink and refreshes the login text, and onDestroy
 * stops the timer and unbinds the service.
 */
package com.caldatia.assistant;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatia.assistant.image.ImageLoaderConfig;
import com.caldatia.assistant.interfaces.SendMessageInterface;
import com.caldatia.assistant.util.NetConfirmVersion;
import com.caldatia.assistant.widgets.JazzyViewPager;
import com.caldatia.assistant.widgets.OutlineContainer;
import com.caldatia.jbmsupplier.util.IAppVersion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends JBMActivity {
	/**
	 * Request codes that onActivityResult switches on; they must stay distinct so that a scan
	 * return is never handled as a login return.
	 */
	private static final int SCANNING_REQUEST_CODE = 2;
	private static final int Login_Window_Code = 50001;
	private static final int MSG_CHANGE_PHOTO = 1;
	/**
	 * Delay in milliseconds between carousel advances; each MSG_CHANGE_PHOTO that mHandler handles
	 * posts the next one with this delay.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	private static final String TAG = "MainActivity";
	/**
	 * Set to this in onCreate so that mHandler and the anonymous listeners can use the activity as
	 * the Context for dialogs and services.
	 */
	JBMActivity my = null;
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Directory under external storage that onCreate hands to ImageLoaderConfig.initImageLoader.
	 */
	public static final String BASE_PATH = SD_PATH + "/JBM/";
	private Intent intent;
	/**
	 * Carousel image URIs; their count sets the lengths of mIndicators and mImageViews, the
	 * pager's page count, and the wrap point in mHandler.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private JazzyViewPager mViewPager = null;

	// 连接我的设备
	BluetoothSocket _socket = null;
	private BluetoothAdapter _bluetooth = null;
	protected static final int REQUEST_ENABLE = 0;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	ImageView mKmButton = null;
	ImageView mSmButton = null;
	// 广告连接
	ImageView install01 = null;
	ImageView install02 = null;
	ImageView install03 = null;
	// 普通用户登陆按钮
	ImageView mLoginButton = null;
	ImageView mRepairButton = null;
	ImageView mFwwxButton = null;
	TextView mLoginStatus = null;
	/**
	 * Set true or false by the confirm and cancel buttons of the update dialog built in mHandler.
	 */
	boolean startDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			my = this;
			bindService(new Intent(this, JBMAssistantService.class), conn, BIND_AUTO_CREATE);
			mLoginStatus = (TextView) findViewById(R.id.id_login_status);
			// Must come after the findViewById above, because ShowLoginStatus writes into
			// mLoginStatus.
			ShowLoginStatus();
			// ImageLoader is set up here, before MyAdapter.instantiateItem calls
			// ImageLoader.getInstance().displayImage.
			ImageLoaderConfig.initImageLoader(this, BASE_PATH);

			_bluetooth = BluetoothAdapter.getDefaultAdapter();
			if (_bluetooth == null) {
				Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_LONG)
						.show();
			} else {
				if (!_bluetooth.isEnabled()) {
					if (!_bluetooth.isEnabled()) {
					}
				}
				try {
					// NetConfirmVersion gets mHandler; the reply is handled in mHandler's
					// Result_Confirm_Version case, where the update dialog is built.
					NetConfirmVersion cv = new NetConfirmVersion(mHandler);
					String myVer = VersionManager.getVersionName(my);
					cv.ConfirmVersion(myVer);
				} catch (Exception e) {
					e.getMessage();
				}
				// 普通用户登陆
				mLoginButton = (ImageView) findViewById(R.id.id_login_button);
				if (mLoginButton != null) {
					mLoginButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A positive Global.gLoginID counts as logged in, so the login screen
							// is not opened again.
							if (Global.gLoginID > 0) {
								ShowError("用户已经登录!");
							} else {
								// 跳转登陆画面获取登陆结果
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										LoginActivity.class);
								// Started for a result so that onActivityResult can refresh the
								// status text under Login_Window_Code.
								MainActivity.this.startActivityForResult(intent,
										Login_Window_Code);
							}
						}
					});
				}
				// 开门
				mKmButton = (ImageView) findViewById(R.id.id_kaikai);
				if (mKmButton != null) {
					mKmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							JBMAssistantService.OpenDoor();
						}
					});
				}
				mSmButton = (ImageView) findViewById(R.id.id_shaoma);
				if (mSmButton != null) {
					mSmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									ShaoMaActivity.class);
							// With CLEAR_TOP, if a ShaoMaActivity is already in the task, the
							// activities above it are closed instead of stacking a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The scanned text comes back in the "result" extra, and
							// onActivityResult opens it through NetLink.
							startActivityForResult(intent, SCANNING_REQUEST_CODE);
						}
					});
				}
				// 进入修理页面
				mRepairButton = (ImageView) findViewById(R.id.id_open_repair_page);
				if (mRepairButton != null) {
					mRepairButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Repair();
						}
					});
				}
				// This button shares Repair() with mRepairButton, so both go through the same
				// login check.
				ImageView xdjmButton = (ImageView) findViewById(R.id.id_button_xdjm);
				if (xdjmButton != null) {
					xdjmButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Repair();
						}
					});
				}

				// mFwwxButton and the six service buttons after it all call HbRepair, which opens
				// the same FwwxActivity whichever one was tapped.
				mFwwxButton = (ImageView) findViewById(R.id.id_button_fwwx);
				if (mFwwxButton != null) {
					mFwwxButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView sdwxBtn = (ImageView) findViewById(R.id.id_button_sdwx);
				if (sdwxBtn != null) {
					sdwxBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView zszxBtn = (ImageView) findViewById(R.id.id_button_zszx);
				if (zszxBtn != null) {
					zszxBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView fsgcBtn = (ImageView) findViewById(R.id.id_button_fsgc);
				if (fsgcBtn != null) {
					fsgcBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView gdstBtn = (ImageView) findViewById(R.id.id_button_gdst);
				if (gdstBtn != null) {
					gdstBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView jjwxBtn = (ImageView) findViewById(R.id.id_button_jjwx);
				if (jjwxBtn != null) {
					jjwxBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}
				ImageView jdwxBtn = (ImageView) findViewById(R.id.id_button_jdwx);
				if (jdwxBtn != null) {
					jdwxBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							HbRepair();
						}
					});
				}

				// 通过自定义控件JazzyViewPager调用轮播
				mViewPager = (JazzyViewPager) findViewById(R.id.index_product_images_container);
				// Three fixed drawable URIs. With three entries the touch listener allows swiping,
				// and mHandler wraps from index 2 back to 0.
				mImageUrls.add("drawable://2130837583");
				mImageUrls.add("drawable://2130837584");
				mImageUrls.add("drawable://2130837585");

				// One dot per image. A width of 0 with weight 1 makes the dots split the indicator
				// row evenly.
				mIndicators = new ImageView[mImageUrls.size()];
				LinearLayout indicatorGroup = (LinearLayout) findViewById(R.id.index_product_images_indicator);
				// 将数组中的ImageView实例化
				for (int i = 0; i < mIndicators.length; i++) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					// Only dots after the first get a 5-pixel left margin, so the gaps fall
					// between dots.
					if (i != 0) {
						lp.leftMargin = 5;
					}
					// 设置imageView的大小,weight=1调节imageView的大小
					imageView.setLayoutParams(lp);
					mIndicators[i] = imageView;
					indicatorGroup.addView(imageView);

					// Dot 0 starts highlighted to match setCurrentItem(0); after that,
					// setImageBackground moves the highlight on every page change.
					if (i == 0) {
						mIndicators[i]
								.setBackgroundResource(R.drawable.android_activities_cur);
					} else {
						mIndicators[i]
								.setBackgroundResource(R.drawable.android_activities_bg);
					}
				}
				// The page ImageViews are created once here and reused; instantiateItem loads the
				// image into the same view each time its page is created.
				mImageViews = new ImageView[mImageUrls.size()];
				// 添加图片的ImageView
				for (int i = 0; i < mImageViews.length; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageViews[i] = imageView;
				}
				// 自定义控件实现轮播
				mViewPager
						.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
				mViewPager.setCurrentItem(0);
				// Starts the rotation loop; mHandler re-posts this message after each advance
				// until onDestroy removes it.
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				mViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
				// 设置一个监听器，当ViewPager中的页面改变时调用
				mViewPager.setOnPageChangeListener(new MyPageChangeListener());
				// 没有图片或只有一张图片时拦截触摸，禁止滑动
				mViewPager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true consumes the touch, which blocks swiping. That happens
						// only with zero or one image, so with the three images above swiping
						// works.
						return (mImageUrls.size() == 0 || mImageUrls.size() == 1);
					}
				});
				// 设置安装连接
				install01 = (ImageView) findViewById(R.id.id_install01);
				// Each install image opens its own fixed download link through NetLink.
				install01.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NetLink("http://imtt.dd.qq.com/16891/79E272BBD7FB9A8DC2A6216E2C8270DA.apk?fsname=cn.opda.a.phonoalbumshoushou_7.1.5_2689.apk&asr=1dc0");
					}
				});
				install02 = (ImageView) findViewById(R.id.id_install02);
				install02.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NetLink("http://imtt.dd.qq.com/16891/3BF6307829EFEE82E1D4E37D63C861B6.apk?fsname=com.achievo.vipshop_5.13.4_404.apk&asr=1dc0");

					}
				});
				install03 = (ImageView) findViewById(R.id.id_install03);
				install03.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NetLink("http://imtt.dd.qq.com/16891/22682959980A35303C9D9949683129F4.apk?fsname=com.homelink.android_6.10.0_6100.apk&asr=1dc0");
					}
				});
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Opens RepairActivity only for a positive Global.gLoginID and otherwise shows a log-in
	 * prompt. startActivity is used, so no result comes back.
	 */
	private void Repair() {
		if (Global.gLoginID <= 0) {
			ShowError("请先登录！");
		} else {

			Intent intent = new Intent();
			// 跳转画面获取结果
			intent.setClass(MainActivity.this, RepairActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same login gate as Repair, but it opens FwwxActivity; an exception while starting it is
	 * caught, so the click does not crash.
	 */
	private void HbRepair() {
		if (Global.gLoginID <= 0) {
			ShowError("请先登录！");
		} else {
			try {
				Intent intent = new Intent();
				// 跳转画面获取结果
				intent.setClass(MainActivity.this, FwwxActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.getMessage();
			}

		}
	}

	/**
	 * 处理扫描结果和登陆结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is checked only for the scan. A login return refreshes the status whatever
		// the result, since ShowLoginStatus reads Global.gLoginID directly.
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// data is read only on RESULT_OK; the scanned string sits under the "result" key.
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// 访问二维码中的地址
				NetLink(scanResult);
			}
			break;
		case Login_Window_Code:// 返回登陆结果
			ShowLoginStatus();
			break;
		}
	}

	private void ShowLoginStatus() {
		String info = "未登录";
		// Only gLoginID > 0 switches the text to logged in; zero or a negative value keeps the
		// not-logged-in text.
		if (Global.gLoginID > 0) {
			info = "已登录";
		}
		mLoginStatus.setText(info.toCharArray(), 0, info.length());
	}

	// 打开外部网页
	private void NetLink(String link) {
		Intent intent = new Intent();
		// ACTION_VIEW lets the system pick a handler. When none matches the URI, as for plain
		// text, the text is shown instead.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(link);
		intent.setData(content_url);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ShowMessage(link);
		}
	}

	/**
	 * Parallel arrays indexed by page position, each with mImageUrls.size() entries: mImageViews
	 * holds the page views and mIndicators the dots.
	 */
	private ImageView[] mImageViews;
	private ImageView[] mIndicators;

	/**
	 * 装载图片的适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			// The page count equals the number of image views, so the pager never asks for a
			// position past the end of mImageUrls.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			boolean result = false;
			// When the page view is an OutlineContainer, the page object is compared with the
			// container's first child rather than with the container itself.
			if (view instanceof OutlineContainer) {
				result = ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				result = view == obj;
			}
			return result;
		};

		/**
		 * Removes the view that instantiateItem recorded for this position with
		 * setObjectForPosition, rather than the object passed in.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// Loads this position's image into its reused view, inserts the view at child
				// index 0 of the pager, and records it in JazzyViewPager so that destroyItem can
				// find it.
				ImageLoader.getInstance().displayImage(mImageUrls.get(position),
						mImageViews[position]);
				((ViewPager) container).addView(mImageViews[position], 0);
				mViewPager.setObjectForPosition(mImageViews[position], position);
				return mImageViews[position];
			} catch (Exception e) {
				e.getMessage();
			}
			return null;
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the dots in step with both swipes and timed advances, because setCurrentItem
			// also fires onPageSelected when the page changes.
			setImageBackground(position);
		}
	}

	/**
	 * Highlights only the dot at selectItemsIndex and resets the rest; an index outside
	 * 0..length-1 leaves every dot unhighlighted.
	 */
	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	/**
	 * 定义Handler处理首页Message
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				// With three images, 0 goes to 1 and 1 goes to 2. At 2, which equals size-1, index
				// becomes -1, so the pager returns to 0.
				int index = mViewPager.getCurrentItem();
				if (index == mImageUrls.size() - 1) {
					index = -1;
				}
				mViewPager.setCurrentItem(index + 1);
				// Re-posting here keeps the loop going; onDestroy removes the pending
				// MSG_CHANGE_PHOTO to end it.
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;
			case SendMessageInterface.Result_Confirm_Version:
				try {
					// msg.obj carries the IAppVersion reply. A dialog is offered only when back is
					// true and app_url is non-empty.
					IAppVersion ver = (IAppVersion) msg.obj;
					if (ver.back == true) {
						if (!ver.app_url.isEmpty()) {
							// The URL is left in Global.downUri; the Intent that starts
							// UpdataService below carries no extras.
							Global.downUri = ver.app_url;
							// Built on my, the activity, because a dialog needs an activity
							// context and this anonymous Handler is not one.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									my);
							builder.setMessage("发现新版本是否下载？");
							builder.setTitle("提示");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											startDownload = true;
											dialog.dismiss();
											// 启动下载服务
											Intent intent = new Intent(my,
													UpdataService.class);
											my.startService(intent);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											startDownload = false;
											dialog.dismiss();
										}
									});
							builder.create().show();
							if (startDownload) {
							}

						}
					}
				} catch (Exception e) {
					e.getMessage();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the carousel's self-posting timer and releases the service bound in onCreate.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * The connection passed to bindService and unbindService. Its callbacks only log; the activity
	 * calls the service through static methods such as OpenDoor.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v(TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v(TAG, "onServiceDisconnected");
		}
	};

}
