package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest
{
	@Test
	public void pagerWalksItsThreePagesThenOpensTheNotice()
	{
		SplashA splash = Robolectric.buildActivity(SplashA.class).setup().get();
		ViewPager pager = splash.findViewById(R.id.view_pager);
		TextView next = splash.findViewById(R.id.tv2);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, splash.findViewById(R.id.layout1).getVisibility());
		assertEquals(splash.getString(R.string.next), next.getText().toString());

		splash.findViewById(R.id.layout2).performClick();
		splash.findViewById(R.id.layout2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(splash.getString(R.string.start), next.getText().toString());
		splash.findViewById(R.id.layout1).performClick();
		assertEquals(1, pager.getCurrentItem());

		splash.findViewById(R.id.layout2).performClick();
		splash.findViewById(R.id.layout2).performClick();
		assertEquals(PermissionNoticeA.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeListsEachPermissionAndCancelLeaves()
	{
		PermissionNoticeA notice = Robolectric.buildActivity(PermissionNoticeA.class).setup().get();
		String[] titles = notice.getResources().getStringArray(R.array.permission_notice_title);
		for (String title : titles)
		{
			assertNotNull(title, Screens.findByText(notice.getWindow().getDecorView(), title));
		}

		Screens.tap(notice, R.string.cancel);
		assertTrue(notice.isFinishing());
	}
}
