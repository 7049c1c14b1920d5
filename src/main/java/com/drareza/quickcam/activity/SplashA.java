/*
 * Shows a three-page image intro in a ViewPager with previous and next buttons below it.
 * onPageSelected relabels the buttons for each page. On the last page the next button reads start
 * and opens PermissionNoticeA under request 27. Only a RESULT_OK from that screen closes this one
 * with RESULT_OK, and the back key does nothing, so the intro is left only through that path.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drareza.quickcam.R;

public class SplashA extends BaseA implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * One page per drawable; the array's length sets the page count and the last index.
     */
    private final int[] DRAWABLE_RES_IDS = new int[] { R.drawable.splash0, R.drawable.splash1,
            R.drawable.splash2};

    private TextView mPrevText;
    private TextView mNextText;

    private View mPrevParent;
    private View mNextParent;

    private ViewPager mViewPager;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_splash);

        mPrevParent = findViewById(R.id.layout1);
        mNextParent = findViewById(R.id.layout2);

        mPrevText = (TextView) findViewById(R.id.tv1);
        mNextText = (TextView) findViewById(R.id.tv2);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new ViewPagerAdapter());

        mPrevParent.setOnClickListener(this);
        mNextParent.setOnClickListener(this);

        // default ui
        onPageSelected(0);
    }

    @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page 0 hides the previous button; the last page labels it and sets the next button to start;
     * middle pages show it with next.
     */
    @Override public final void onPageSelected(int position) {
        int stringId;

        // With three pages, 0 is first, 2 is last, and 1 takes the middle branch.
        if (position == 0) {
            mPrevParent.setVisibility(View.GONE);
            stringId = R.string.next;
        } else if (position == DRAWABLE_RES_IDS.length - 1) {
            mPrevText.setText(R.string.prev);
           stringId = R.string.start;
        } else {
            mPrevParent.setVisibility(View.VISIBLE);
            mPrevText.setText(R.string.prev);
            stringId = R.string.next;
        }
        mNextText.setText(stringId);
    }

    @Override public void onClick(View v) {
        // The page shown before the move, used by both buttons.
        int position = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.layout1:
                // Going back stops at page 0.
                if (position > 0) {
                    mViewPager.setCurrentItem(position - 1);
                }
                break;
            case R.id.layout2:
                // On the last page, index 2, the next button starts the permission notice instead
                // of moving.
                if (position == DRAWABLE_RES_IDS.length - 1) {
                    startActivityForResult(new Intent(this, PermissionNoticeA.class), 27);
                } else {
                    mViewPager.setCurrentItem(position + 1);
                }
                break;
        }
    }

    @Override public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Back is swallowed, so the intro cannot be skipped.
     */
    @Override public final void onBackPressed() {
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 27:
                // Any other result leaves the intro open on its current page.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds each page as a new ImageView and uses that view itself as the page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public final int getCount() {
            return DRAWABLE_RES_IDS.length;
        }

        @Override public final boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the very view it added.
            return view == object;
        }

        @Override public final Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SplashA.this);
            imageView.setImageResource(DRAWABLE_RES_IDS[position]);
            // FIT_XY stretches the drawable to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    }
}
