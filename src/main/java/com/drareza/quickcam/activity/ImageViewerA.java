/*
 * Full-screen pager for one or more images or MP4 videos. onCreate builds mImageInfos from a
 * single EXTRA_IMAGE_INFO, else from EXTRA_IMAGE_INFO_LIST, else from the non-empty image URLs of
 * a TalkInfo, which also reveals an action panel for that post's author; an empty result finishes
 * the screen. ImagePagerAdapter builds each page and fills mPhotoViewAttachers as images load, and
 * onPageSelected uses them to reset zoom on other pages while moving the dots and the "n/total"
 * text. Action results come back through onActivityResult, handleBlockResult and
 * handleFriendRegisterResult.
 */
package com.drareza.quickcam.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageViewerA extends BaseA implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	/**
	 * Set only in the talk fallback; the action panel clicks and the static result handlers read
	 * it.
	 */
	private TalkInfo              mTalkInfo;
	private List<ImageViewerInfo> mImageInfos;
	/**
	 * One slot per page, filled when an image finishes loading; video pages and images not yet
	 * loaded stay null.
	 */
	private PhotoViewAttacher[]   mPhotoViewAttachers;
	/**
	 * Created only when there is more than one page; onPageSelected checks for null.
	 */
	private View[]                mIndicatorViews;
	private int  mSize;
	/**
	 * Found only when there is more than one page, so updatePageText does nothing for a single
	 * page.
	 */
	private TextView              mPageText;
	
	public static final String EXTRA_IMAGE_INFO      = "imageInfo";
	public static final String EXTRA_IMAGE_INFO_LIST = "imageInfoList";
	public static final String EXTRA_TALK_INFO = "talkInfo";
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		
		setContentView(R.layout.a_imageviewer);
		
		ImageViewerInfo imageInfo = intent.getParcelableExtra(EXTRA_IMAGE_INFO);
		if (imageInfo != null)
		{
			mImageInfos = new ArrayList<ImageViewerInfo>();
			mImageInfos.add(imageInfo);
		}
		else
		{
			mImageInfos = intent.getParcelableArrayListExtra(EXTRA_IMAGE_INFO_LIST);
		}
		
		// The talk fallback is used only when neither image extra was supplied.
		if (mImageInfos == null)
		{
			mTalkInfo = intent.getParcelableExtra(EXTRA_TALK_INFO);
			if (mTalkInfo != null)
			{
				mImageInfos = new ArrayList<>();
				
				// Empty URLs are skipped, so a talk gives zero to three pages; zero makes the
				// check below finish the screen.
				if (!TextUtils.isEmpty(mTalkInfo.image1Url))
				{
					mImageInfos.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + mTalkInfo.image1Url));
				}
				
				if (!TextUtils.isEmpty(mTalkInfo.image2Url))
				{
					mImageInfos.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + mTalkInfo.image2Url));
				}
				
				if (!TextUtils.isEmpty(mTalkInfo.image3Url))
				{
					mImageInfos.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + mTalkInfo.image3Url));
				}
				
				TextView tv = findViewById(R.id.tv_topic);
				tv.setText(mTalkInfo.title);
				
				View layout = findViewById(R.id.layout_sub);
				layout.setVisibility(View.VISIBLE);
				
				layout = findViewById(R.id.layout1);
				layout.setOnClickListener(this);
				layout = findViewById(R.id.layout2);
				layout.setOnClickListener(this);
				layout = findViewById(R.id.layout3);
				layout.setOnClickListener(this);
				layout = findViewById(R.id.layout4);
				layout.setOnClickListener(this);
				layout = findViewById(R.id.layout5);
				// Click listeners are set only in this branch, so onClick actions fire only with a
				// TalkInfo present.
				layout.setOnClickListener(this);
			}
		}
		
		// Finishes before any pager setup when there is nothing to show.
		if (mImageInfos == null || mImageInfos.size() < 1)
		{
			finish();
			return;
		}
		
		mSize = mImageInfos.size();
		mPhotoViewAttachers = new PhotoViewAttacher[mSize];
		
		// A single page gets neither indicator dots nor page text.
		if (mSize > 1)
		{
			mPageText = (TextView) findViewById(R.id.tv_page);
			
			mIndicatorViews = new View[mSize];
			LinearLayout layout = findViewById(R.id.layout);
			for (int i = 0; i < mSize; ++i)
			{
				View view = new View(this);
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_page_indicator));
				
				// Each dot is 5dp square; every dot after the first gets a 6dp left margin, and
				// the first starts selected to match page 0.
				int    size = Utils.dpToPx(this, 5);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
				if (i == 0)
				{
					view.setSelected(true);
				}
				else
				{
					param.setMargins(Utils.dpToPx(this, 6), 0, 0, 0);
				}
				
				layout.addView(view, param);
				mIndicatorViews[i] = view;
			}
		}
		
		updatePageText(0);
		
		View btn = findViewById(R.id.btn);
		btn.setOnClickListener(new ViewClickAction(this, 0));
		
		ImageViewerPager pager = findViewById(R.id.image_viewer);
		pager.setCurrentItem(0);
		// A limit equal to the page count keeps every page instantiated on both sides of the
		// current one, so pages and their attachers are not rebuilt while swiping.
		pager.setOffscreenPageLimit(mSize);
		pager.addOnPageChangeListener(this);
		pager.setAdapter(new ImagePagerAdapter());
	}
	
	/**
	 * Returns false instead of propagating IllegalArgumentException or
	 * ArrayIndexOutOfBoundsException from the parent's touch interception, letting the event
	 * continue to the child view.
	 */
	public static class ImageViewerPager extends ViewPager
	{
		
		public ImageViewerPager(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}
		
		@Override
		public final boolean onInterceptTouchEvent(MotionEvent ev)
		{
			try
			{
				return super.onInterceptTouchEvent(ev);
			}
			catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
			{
				return false;
			}
		}
	}
	
	public class ImagePagerAdapter extends PagerAdapter
	{
		@Override
		public final Object instantiateItem(final ViewGroup container, final int position)
		{
			String url = mImageInfos.get(position).url;
			
			LinearLayout layout = new LinearLayout(ImageViewerA.this);
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundColor(Color.BLACK);
			
			// The suffix check ignores case, so "clip.Mp4" plays in a VideoView; every other URL
			// loads as an image through Glide.
			if (url.toUpperCase().endsWith(".MP4"))
			{
				final VideoView video = new VideoView(ImageViewerA.this);
				Utils.showProgress(ImageViewerA.this);
				video.setVideoURI(Uri.parse(url));
				video.setOnPreparedListener(new PreparedListener());
				video.setOnCompletionListener(new CompletionListener());
				layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			else
			{
				final ImageView imageView = new ImageView(ImageViewerA.this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				
				// DATA caches the fetched source bytes on disk.
				RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
				
				Utils.showProgress(ImageViewerA.this);
				RequestManager manager = Glide.with(ImageViewerA.this);
				synchronized (manager)
				{
					// Default options change the shared manager for every later load through it,
					// not only this one.
					manager.setDefaultRequestOptions(options);
				}
				manager.asDrawable()
						.load(url)
						.listener(new RequestListener<Drawable>()
						{
							@Override
							public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
							{
								imageView.setImageDrawable(resource);
								PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
								
								ImageView v = attacher.getImageView();
								if (v != null)
								{
									// Zooms to 3x around the view's centre without animation.
									attacher.setScale(3.0F, v.getRight() / 2, v.getBottom() / 2, false);
								}
								
								// Keeps the MATRIX scale type and fits the drawable again.
								attacher.update();
								
								// Stored by position so onPageSelected can reset this page's zoom.
								mPhotoViewAttachers[position] = attacher;
								Utils.dismissProgress();
								// Returning false lets Glide still deliver the drawable to the
								// imageView target.
								return false;
							}
							
							@Override
							public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
							{
								// Progress is also dismissed on failure, so the spinner does not
								// stay up.
								Utils.dismissProgress();
								return false;
							}
						})
				.into(imageView);
				
				layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			// The returned layout is the key object that isViewFromObject matches against the page
			// view.
			container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return layout;
		}
		
		@Override
		public final int getCount()
		{
			return mImageInfos.size();
		}
		
		@Override
		public final boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	
	}

	@Override
	public final void onPageSelected(final int position)
	{
		updatePageText(position);

		PhotoViewAttacher pa;
		// Walks every page from last to first: pages other than the selected one are reset to
		// scale 1 if zoomed, and the dots are updated. With 3 pages and position 1 selected, pages
		// 2 and 0 are reset and only dot 1 is selected.
		for (int i = mPhotoViewAttachers.length-1; i > -1; --i)
		{
			if (i != position)
			{
				pa = mPhotoViewAttachers[i];
				if (pa != null)
				{
					if (pa.getScale() > 1.0f)
					{
						View v = pa.getImageView();
						if (v != null)
						{
							pa.setScale(1.0f, v.getRight() / 2, v.getBottom() / 2, false);
						}
					}
				}
			}

			// Null when there is a single page.
			if (mIndicatorViews != null)
			{
				if (i == position)
				{
					mIndicatorViews[i].setSelected(true);
				}
				else
				{
					mIndicatorViews[i].setSelected(false);
				}
			}
		}
	}


	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}
	
	/**
	 * Position 0 of 3 shows "1/3".
	 */
	public final void updatePageText(int position)
	{
		if (mPageText != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(position + 1);
			sb.append("/");
			sb.append(mSize);
			
			mPageText.setText(sb.toString());
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// 79 is the request code used when opening ReportA; an OK result broadcasts a refresh
			// and closes the viewer.
			case 79:
				if (resultCode == RESULT_OK)
				{
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION.REFRESH"));
					finish();
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout1:
				// 친구 등록
				Utils.showProgress(this);
				// The author's key is sent as a one-element array.
				ApiManager.getInstance().addFriends(new int[]{mTalkInfo.userKey}, 1, new BaseResponseListener(this, 1));
				break;
			case R.id.layout2:
				// 신고
				Intent intent = new Intent(this, ReportA.class);
				intent.putExtra("userInfo", mTalkInfo);
				startActivityForResult(intent, 79);
				break;
			case R.id.layout3:
				Utils.showProgress(this);
				// Both user info requests use the same key and differ only in the listener that
				// handles the response.
				ApiManager.getInstance().getUserInfo(mTalkInfo.userKey, new AccountResponseListener(this, 0));
				break;
			case R.id.layout4:
				Utils.showProgress(this);
				ApiManager.getInstance().getUserInfo(mTalkInfo.userKey, new ActivityResponseListener(this, 0));
				break;
			case R.id.layout5:
				//차단
				Utils.showBlockFriendDialog(this, mTalkInfo, new JsonResultListener(this));
				break;
		}
	}
	
	/**
	 * Does nothing unless isFriend; then it toasts the author's nickname only on result 1 but
	 * always broadcasts a refresh and finishes.
	 */
	public static void handleBlockResult(ImageViewerA activity, boolean isFriend, int result)
	{
		if (isFriend)
		{
			if (result == 1)
			{
				String msg = activity.getString(R.string.block_friend, activity.mTalkInfo.nickName);
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION.REFRESH"));
			activity.finish();
		}
	}

	/**
	 * Progress is dismissed first. On result 1, an author key listed in not_user_key shows the
	 * already-friend warning and returns; otherwise regist_friend is shown. Any other result shows
	 * the server's error_msg, and an exception is printed with no toast.
	 */
	public static void handleFriendRegisterResult(ImageViewerA activity, JSONObject response)
	{
		Utils.dismissProgress();
		try
		{
			int     result = response.getInt("result");
			String  msg;
			Toast   toast;

			if (result == 1)
			{
				JSONArray resultArray = response.getJSONArray("not_user_key");
				if (resultArray != null)
				{
					int key;

					final int LENGTH = resultArray.length();
					for (int i = 0; i < LENGTH; ++i)
					{
						key = resultArray.getInt(i);
						if (key == activity.mTalkInfo.userKey)
						{
							toast = Toast.makeText(activity, R.string.warn_aleady_friend, Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
					}
				}

				msg = activity.getString(R.string.regist_friend, activity.mTalkInfo.nickName);
			}
			else
			{
				msg = response.getString("error_msg");
			}

			toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
