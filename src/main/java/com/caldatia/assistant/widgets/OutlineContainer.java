/*
 * A FrameLayout with only the code constructor, so it can be made in code but not inflated from
 * XML.
 */
package com.caldatia.assistant.widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包裹一个页面的容器，第一个子视图就是页面。
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
