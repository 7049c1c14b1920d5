/*
 * Month picker built on a ViewPager with 360 pages, where page 180 is the month current at
 * construction. Each page is a seven-column GridView backed by a CalendarAd for that month. Pages
 * are built by shifting the shared work calendar by month and then resetting it to the reference
 * calendar, so its value is meaningful only inside instantiateItem. Tapping a day with a positive
 * item stores the day, the page section and the grid position, then notifies every adapter in
 * mListener. getCalendar rebuilds the chosen date from those three fields, and the prev and next
 * buttons step the pager one page at a time.
 */
package com.drareza.quickcam.view;

import androidx.collection.SparseArrayCompat;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.CalendarAd;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private final int MARGIN_YEARS = 180;
    private int mDate;
    private TextView mDateText;
    /**
     * Scratch calendar moved to a page's month while that page is built and restored to the
     * reference afterwards.
     */
    private GregorianCalendar mCalendar = new GregorianCalendar();
    /**
     * The reference "now" from which every page offset and the selected date are counted.
     */
    private GregorianCalendar mCurrentCalendar = new GregorianCalendar();
    /**
     * Holds the CalendarAd of each instantiated page, so a selection reaches all live grids.
     */
    private List<OnCalendarSelectListener> mListener = new ArrayList();
    private int mSection;
    /**
     * -1 means no day has been chosen yet, and getCalendar returns null in that state.
     */
    private int mSelectedPosition = -1;
    private ContentViewPager mViewPager;

    public class CalendarPagerAdapter extends PagerAdapter {
        /**
         * Page titles keyed by pager position, filled when a page is built and read by
         * onPageSelected.
         */
        private SparseArrayCompat<String> mTitleArray = new SparseArrayCompat<>();

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            CalendarView.getListeners(CalendarView.this).remove(object);
            // Drops the stored title of the destroyed page
            this.mTitleArray.remove(position);
            viewGroup.removeView((View) object);
        }

        @Override
        public final int getCount() {
            // 360 pages span 180 months before the reference month to 179 months after it.
            return 360;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return this.mTitleArray.get(position, null);
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // Calendar.MONTH (2) is shifted by position - 180, so position 181 is the next month.
            // DAY_OF_MONTH (5) is then set to 1.
            CalendarView.getWorkCalendar(CalendarView.this).add(2, position - 180);
            CalendarView.getWorkCalendar(CalendarView.this).set(5, 1);
            // DAY_OF_WEEK (7) minus 1 gives the blank cells before day 1, from 0 for Sunday to 6
            // for Saturday.
            int firstDayOffset = CalendarView.getWorkCalendar(CalendarView.this).get(7) - 1;
            int actualMaximum = CalendarView.getWorkCalendar(CalendarView.this).getActualMaximum(5);
            CalendarAd calendarAd = new CalendarAd(CalendarView.this.getContext(), position, firstDayOffset, actualMaximum);
            // The highlight is restored only on the page whose section holds the current
            // selection.
            if (CalendarView.getSection(CalendarView.this) == position) {
                calendarAd.setSelectedPosition(CalendarView.getSelectedPosition(CalendarView.this));
            }
            GridView gridView = new GridView(CalendarView.this.getContext());
            gridView.setNumColumns(7);
            gridView.setOnItemClickListener(CalendarView.this);
            gridView.setSelector(new StateListDrawable());
            gridView.setVerticalSpacing(Utils.dpToPx(CalendarView.this.getContext(), 3));
            gridView.setAdapter(calendarAd);
            viewGroup.addView(gridView);
            CalendarView.getListeners(CalendarView.this).add(calendarAd);
            SparseArrayCompat<String> titleArray = this.mTitleArray;
            CalendarView calendarView = CalendarView.this;
            // The title must be formatted before the reset below, while the work calendar still
            // points at this page's month.
            titleArray.put(position, calendarView.formatDateTitle(CalendarView.getWorkCalendar(calendarView)));
            // Resetting here keeps the next page's month offset relative to the reference month
            // instead of accumulating.
            CalendarView.getWorkCalendar(CalendarView.this).setTime(CalendarView.getCurrentCalendar(CalendarView.this).getTime());
            return gridView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarSelected(int section, int position);
    }

    public CalendarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static GregorianCalendar getWorkCalendar(CalendarView view) {
        return view.mCalendar;
    }

    public static int getSection(CalendarView view) {
        return view.mSection;
    }

    public static int getSelectedPosition(CalendarView view) {
        return view.mSelectedPosition;
    }

    public static List getListeners(CalendarView view) {
        return view.mListener;
    }

    public static GregorianCalendar getCurrentCalendar(CalendarView view) {
        return view.mCurrentCalendar;
    }

    public final String formatDateTitle(GregorianCalendar gregorianCalendar) {
        // Calendar.YEAR (1) and MONTH (2) plus one are used, since MONTH counts from 0.
        return getResources().getString(R.string.date, new Object[]{Integer.valueOf(gregorianCalendar.get(1)), Integer.valueOf(gregorianCalendar.get(2) + 1)});
    }

    /**
     * Returns null with no selection. Otherwise it returns a new calendar set to the selected
     * date, leaving the shared work calendar untouched.
     */
    public Calendar getCalendar() {
        if (this.mSelectedPosition == -1) {
            return null;
        }
        GregorianCalendar calendar = (GregorianCalendar) this.mCurrentCalendar.clone();
        // Section 179, for example, gives the month before the reference month, and the stored day
        // is then set on it.
        calendar.add(2, this.mSection - 180);
        calendar.set(5, this.mDate);
        return calendar;
    }

    @Override
    public void onClick(View view) {
        int currentItem;
        int id = view.getId();
        if (id != R.id.next) {
            if (id == R.id.prev) {
                currentItem = this.mViewPager.getCurrentItem() - 1;
                // Backward navigation stops below page 0.
                if (currentItem <= -1) {
                    return;
                }
            } else {
                return;
            }
        } else {
            currentItem = this.mViewPager.getCurrentItem() + 1;
            // Forward navigation returns only when the target would be 361 or more.
            if (currentItem >= 361) {
                return;
            }
        }
        this.mViewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CalendarAd calendarAd = (CalendarAd) adapterView.getAdapter();
        int item = calendarAd.getItem(position);
        // Only positive items are taken as a day, and other cells are ignored.
        if (item > 0) {
            this.mDate = item;
            this.mSection = calendarAd.getSection();
            this.mSelectedPosition = position;
            // Every registered page adapter gets the new section and position so it can update its
            // own highlight.
            for (OnCalendarSelectListener onCalendarSelectListener : this.mListener) {
                onCalendarSelectListener.onCalendarSelected(this.mSection, this.mSelectedPosition);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        PagerAdapter adapter = this.mViewPager.getAdapter();
        if (adapter != null) {
            this.mDateText.setText(adapter.getPageTitle(position));
        }
    }

    @Override
    public void onLayout(boolean z, int left, int top, int right, int bottom) {
        super.onLayout(z, left, top, right, bottom);
        // On each layout change, a new adapter is attached and the pager returns to the reference
        // month.
        if (z) {
            this.mDateText = (TextView) findViewById(R.id.tv);
            this.mViewPager = (ContentViewPager) findViewById(R.id.view_pager);
            this.mViewPager.addOnPageChangeListener(this);
            this.mViewPager.setAdapter(new CalendarPagerAdapter());
            // Page 180 is the reference month, matching the title set on the next line.
            this.mViewPager.setCurrentItem(180);
            this.mDateText.setText(formatDateTitle(this.mCurrentCalendar));
            View findViewById = findViewById(R.id.prev);
            View findViewById2 = findViewById(R.id.next);
            findViewById.setOnClickListener(this);
            findViewById2.setOnClickListener(this);
        }
    }
}
