package com.mivorio.dev518376.app501060;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager. pageState holds the view state of the page being shown; selecting another page
 * drops it.
 */
public class PhotoViewPager extends ViewPager {
	Parcelable pageState;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
