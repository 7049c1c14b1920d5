package com.drareza.quickcam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that holds a screen's content pages (tabs of a screen, calendar months, image grids).
 */
public class ContentViewPager extends ViewPager
{
	public ContentViewPager(Context context)
	{
		super(context);
	}

	public ContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
