/*
 * Stand-in for the cn.waps ad SDK, which is not rebuilt here: the listener that AppConnect
 * tells of ad events.
 */
package cn.waps;

public interface AppListener {

	/** 插屏广告无可用数据 */
	void onPopNoData();
}
