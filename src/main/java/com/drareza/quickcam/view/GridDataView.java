/*
 * Shows a three-column, single-choice grid of text labels and tracks the chosen position.
 * setDataAndSelect installs a new adapter and checks the initial position. After that, each click
 * moves the selected state from the last clicked cell to the new one and updates the position that
 * getSelectedPosition returns.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.drareza.quickcam.util.Utils;

public class GridDataView extends GridView implements AdapterView.OnItemClickListener
{
	private int mSelectedPosition;
	private View mSelectedView;
	
	public GridDataView(Context context, String[] aNames, int aSelectedPosition)
	{
		// Columns, spacing, padding and choice mode are set by the plain constructor before the
		// data goes in.
		this(context);
		setDataAndSelect(aSelectedPosition, aNames);
	}
	
	public GridDataView(Context context)
	{
		super(context);
		
		setNumColumns(3);
		setHorizontalSpacing(Utils.dpToPx(context, 8));
		setVerticalSpacing(Utils.dpToPx(context, 7));
		setPadding(Utils.dpToPx(context, 20), Utils.dpToPx(context, 16), Utils.dpToPx(context, 20), Utils.dpToPx(context, 11));
		setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
	}
	
	public final void setDataAndSelect(int aItemPosition, String[] aName)
	{
		mSelectedPosition = aItemPosition;
		setAdapter(new DataAdapter(aName));
		// This only marks the position in the choice state; mSelectedView stays null until the
		// first click.
		setItemChecked(mSelectedPosition, true);
	}
	
	public int getSelectedPosition()
	{
		return mSelectedPosition;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The previous view is deselected only when it differs from the clicked one; either way,
		// the position and the selected state are updated.
		if (mSelectedView != view)
		{
			if (mSelectedView != null)
				mSelectedView.setSelected(false);
		}
		
		mSelectedPosition = position;
		mSelectedView = view;
		mSelectedView.setSelected(true);
	}
	
	public class DataAdapter extends BaseAdapter
	{
		private String[] mData;
		
		public DataAdapter(String[] aData)
		{
			mData = aData;
		}
		
		@Override
		public final int getCount()
		{
			return mData.length;
		}
		
		@Override
		public final Object getItem(int position)
		{
			return mData[position];
		}
		
		@Override
		public final long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			PopupDialogListItem item;
			
			// Reused cells are overwritten in full, since they may still hold another position's
			// text.
			if (convertView == null)
			{
				item = new PopupDialogListItem(getContext());
			}
			else
			{
				item = (PopupDialogListItem) convertView;
			}
			
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 0, 0, 0);
			item.setText(mData[position]);
			item.setChecked(true);
			
			return item;
		}
	}
}
