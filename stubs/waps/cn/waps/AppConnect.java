/*
 * Stand-in for the cn.waps ad SDK, which is not rebuilt here. It has no ads: every pop-up ad
 * request reports that there is no data.
 */
package cn.waps;

import android.content.Context;

public class AppConnect {

	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	/**
	 * There are no ads, so the listener hears at once that there is no data.
	 */
	public void setPopAdNoDataListener(AppListener listener) {
		listener.onPopNoData();
	}
}
