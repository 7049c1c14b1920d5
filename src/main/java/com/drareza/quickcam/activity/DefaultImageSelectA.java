/*
 * Shows a grid of default profile images and returns the tapped image's URL as the "data" extra of
 * an OK result. The tab index read from the launching intent is also used as the sex passed to the
 * server. Image lists are fetched once per sex and cached in static arrays shared by every
 * instance, so a cache hit fills the grid right away without a request. The pager holds a single
 * page, whose GridView loads its data when instantiated.
 */
package com.drareza.quickcam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ContentViewPager;
import com.drareza.quickcam.view.RoundRectImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultImageSelectA extends BaseA implements AdapterView.OnItemClickListener
{
	private ContentViewPager mViewPager;
	/**
	 * These static caches are shared by every instance for the life of the process and are filled
	 * by handleDefaultImagesResponse.
	 */
	private static String[] mDefaultMaleImage;
	private static String[] mDefaultFeMaleImage;
	private int mCurrentTabIndex;

	public class ContentViewPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// The pager has exactly one page.
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			GridView gridView = new GridView(DefaultImageSelectA.this);
			int padding = Utils.dpToPx(DefaultImageSelectA.this, 10);
			gridView.setPadding(padding, padding, padding, padding);
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(padding);
			gridView.setVerticalSpacing(padding);
			gridView.setOnItemClickListener(DefaultImageSelectA.this);
			gridView.setAdapter(new GridAdapter(DefaultImageSelectA.this));

			// The tab index doubles as the sex value here. On a cache hit setData runs at once;
			// otherwise the grid fills when the response arrives.
			loadDefaultImages(DefaultImageSelectA.this, (GridAdapter)gridView.getAdapter(), getCurrentTabIndex(DefaultImageSelectA.this));
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_default_image_select);
		setTitle(R.string.select_default_image);
		if(getIntent() != null)
		{
			// Defaults to 2 when the extra is absent. With no intent at all the field keeps its
			// default of 0.
			mCurrentTabIndex = getIntent().getIntExtra("EXTRA.DATA", 2);
		}
		mViewPager = (ContentViewPager)findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ContentViewPagerAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		GridAdapter adapter = (GridAdapter)parent.getAdapter();
		// The URL returned already includes the image host prefix added in
		// handleDefaultImagesResponse.
		setResult(RESULT_OK, new Intent().putExtra("data", adapter.getDataAt(position)));
		finish();
	}

	public class GridAdapter extends BaseAdapter
	{
		private String[] mData;
		private Context mContext;

		public GridAdapter(DefaultImageSelectA context)
		{
			mContext = context;
		}

		public String getDataAt(int position)
		{
			return mData[position];
		}

		public void setData(String[] data)
		{
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mData == null ? 0 : mData.length;
		}

		@Override
		public Object getItem(int position)
		{
			return mData[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// Views are reused when the grid recycles them; a new image view is created only
				// when none is available.
				convertView = new RoundRectImageView(mContext, null);
			}
			RoundRectImageView imageView = (RoundRectImageView)convertView;

			String url = mData[position];
			// Tab index 0 selects placeholder argument 2, and any other index selects 1.
			Utils.loadImageWithGenderPlaceholder((getCurrentTabIndex(DefaultImageSelectA.this) == 0) ? 2 : 1, imageView, url);

			return convertView;
		}
	}

	public static void loadDefaultImages(DefaultImageSelectA context, GridAdapter adapter, int sex)
	{
		// Only sex 1 and sex 2 can hit the cache. Any other value always issues a request.
		if(sex == 1 && mDefaultMaleImage != null)
		{
			adapter.setData(mDefaultMaleImage);
			return;
		}

		if(sex == 2 && mDefaultFeMaleImage != null)
		{
			adapter.setData(mDefaultFeMaleImage);
			return;
		}

		JsonAsync params = new JsonAsync();
		params.putInt(1, "site_key");
		params.putInt(3, "pid");
		params.putInt(sex, "sex");
		params.put("lang", Utils.getLanguage2());
		ApiManager manager = ApiManager.getInstance();
		JSONObject json = params.getParams();
		// The URL is built from the parameter object and request type 128.
		String url = manager.buildUrl(json, 128);
		params.request(url, new DefaultImageResponseListener(context, adapter, sex));
	}

	public static void handleDefaultImagesResponse(DefaultImageSelectA context, GridAdapter adapter, int sex, JSONObject response)
	{
		try
		{
			if(response.getInt("result") == 1)
			{
				JSONArray items = response.getJSONArray("img");
				int length = items.length();
				String[] data = new String[length];
				for(int i = 0; i < length; ++i)
				{
					// Each entry is a path that gets the host prefixed. For example, "a.png"
					// becomes Define.IMAGE_URL_HOST + "a.png".
					data[i] = Define.IMAGE_URL_HOST + items.getString(i);
				}
				adapter.setData(data);

				// Any sex other than 1 is stored in the second array.
				if(sex == 1)
				{
					mDefaultMaleImage = data;
				}
				else
				{
					mDefaultFeMaleImage = data;
				}
			}
			else
			{
				// A result other than 1 shows an error dialog and caches nothing, so the next load
				// requests again.
				ApiManager.getInstance().showErrorDialog(context, response);
			}
		}
		catch(Exception e)
		{
			// A parse failure leaves the adapter's previous data unchanged.
			e.printStackTrace();
		}
	}

	public static int getCurrentTabIndex(DefaultImageSelectA p)
	{
		// Static accessor to the instance field, used by the nested adapters.
		return p.mCurrentTabIndex;
	}
}
