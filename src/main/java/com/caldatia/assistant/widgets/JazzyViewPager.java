/*
 * A ViewPager that can install a cube-out page transformer and keeps a map from page position to
 * adapter object. findViewFromObject uses that map with the adapter's isViewFromObject to find the
 * child view of a page. It finds only positions registered through setObjectForPosition, and only
 * while that page's view is attached.
 */
package com.caldatia.assistant.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的 ViewPager（首页轮播）
 */
public class JazzyViewPager extends ViewPager {

	/** 页面切换效果 */
	public enum TransitionEffect {
		CubeOut
	}

	/** 页面位置 -> instantiateItem 返回的对象 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		// CubeOut is the only effect; any other value would leave the current transformer in
		// place.
		if (effect == TransitionEffect.CubeOut) {
			setPageTransformer(false, new CubeOutTransformer());
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		// A later call for the same position replaces the earlier object. Entries are never
		// removed.
		mObjs.put(position, obj);
	}

	/**
	 * The child view that holds the object registered for position, or null.
	 */
	public View findViewFromObject(int position) {
		// Only current children are searched, so a page the pager has already dropped gives null
		// even if it is registered.
		Object obj = mObjs.get(position);
		PagerAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 立方体外翻：页面绕靠近屏幕中间的一边转动，position -1..1 对应 -90..90 度。
	 */
	private static class CubeOutTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Pages left of centre turn around their right edge, and pages right of centre around
			// their left. For example, position -0.5 pivots on the right edge and rotates -45
			// degrees.
			page.setPivotX(position < 0f ? page.getWidth() : 0f);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY(90f * position);
		}
	}
}
