/*
 * Shows the user's inquiries as an expandable list. Each group row renders the inquiry number,
 * category, answered state and content through an HTML format string, next to a checkbox. Each
 * group has a single child row showing the request and its date, the reply and its date when one
 * exists, and a delete link. Checked groups are tracked by position in a sparse array so
 * getSelectedItems can return them. Deletion is not done here; it is handed to the listener as an
 * array of soKeys.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.InquiryA;
import com.drareza.quickcam.info.InquiryInfo;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyInquiryAd extends SimpleExpandableListAdapter {
    
    private Context mContext;
    private List<InquiryInfo> mData;
    
    /**
     * Holds only checked positions. onCheckChanged puts true on check and deletes the key on
     * uncheck, so every stored key is a checked group position.
     */
    private SparseBooleanArray mCheckedList;
    private OnInquiryListener mInquiryListener;
    
    public interface OnInquiryListener {
    	void onDelete(int[] soKeys);
    }
	
	public MyInquiryAd(InquiryA context, InquiryA listener) {
		// The data, layout and mapping arguments are all null or 0 because the overrides below
		// supply every group, child, count and view from mData.
		super(context, null, 0, null, null, null, 0, null, null);
		
		mContext = context;
		mInquiryListener = listener;
		
		mCheckedList = new SparseBooleanArray();
	}
	
	class GroupItemWrapper {
		TextView messageText;
		ImageView icon;
		CheckBox cb;
	}
	
	class ChildItemWrapper {
		TextView requestText, responseText;
		TextView requestDateText, responseDateText;
		TextView deleteText;
		
		View responseView;
	}
	
	public void setData(ArrayList<InquiryInfo> data) {
		mData = data;
		// Checked positions refer to the old list, so they are cleared with it. appendData keeps
		// them, since new items go after the existing positions.
		mCheckedList.clear();
		
		this.notifyDataSetChanged();
	}
	
	public void appendData(ArrayList<InquiryInfo> data) {
		if (mData == null) {
			setData(data);
		} else {
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public List<InquiryInfo> getSelectedItems(boolean isAll) {
		if (isAll) {
			// With isAll, the backing list itself is returned, not a copy, and it is null before
			// any setData.
			return mData;
		}
		
		ArrayList<InquiryInfo> list = new ArrayList<InquiryInfo>();
		
		int count = mCheckedList.size();
		// SparseBooleanArray keeps its keys in ascending order, so items come back in list order.
		// For example, checks made at 4 and then 1 return item 1, then item 4.
		for (int i = 0; i < count; i++) {
			final int position = mCheckedList.keyAt(i);
			final InquiryInfo info = mData.get(position);
			
			list.add(info);
		}
		
		return list;
	}
	
	public int findGroupIndex(int soKey) {
		int count = getGroupCount();
		// Linear scan that returns the first group with this soKey. It returns -1 when there is
		// none, including when no data is set, since getGroupCount is then 0.
		for (int i = 0; i < count; i++) {
			final InquiryInfo info = mData.get(i);
			if (info.soKey == soKey) {
				return i;
			}
		}
		
		return -1;
	}
	
	public void clearChecked() {
		mCheckedList.clear();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItemWrapper wrapper;
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.li_inquiry, null);
			
			wrapper = new GroupItemWrapper();
			wrapper.messageText = (TextView) convertView.findViewById(R.id.tv);
			wrapper.icon = (ImageView) convertView.findViewById(R.id.iv);
			wrapper.cb = (CheckBox) convertView.findViewById(R.id.cb);
			
			convertView.setTag(wrapper);
		} else {
			wrapper = (GroupItemWrapper) convertView.getTag();
		}
		
		final InquiryInfo info = mData.get(groupPosition);
		
		// Types 1 to 6 map to a category label; any other value leaves the category empty in the
		// message.
		String type = "";
		switch (info.type) {
		case 1:
			type = mContext.getString(R.string.payment);
			break;
			
		case 2:
			type = mContext.getString(R.string.account);
			break;
			
		case 3:
			type = mContext.getString(R.string.declaration);
			break;
			
		case 4:
			type = mContext.getString(R.string.error);
			break;
			
		case 5:
			type = mContext.getString(R.string.suggestion);
			break;
			
		case 6:
			type = mContext.getString(R.string.etc);
			break;
		}
		
		String reply = TextUtils.isEmpty(info.reply) ?
				mContext.getString(R.string.unanswered) : mContext.getString(R.string.answered);
		
		// The format arguments are the number, category, answer state and content. The result is
		// rendered as HTML, so markup in the format string shapes the row.
		String messageText = mContext.getString(R.string.inquiry_message,
				info.no, type, reply, info.inquiryContent);
		wrapper.messageText.setText(Html.fromHtml(messageText));
		
		// The checkbox tag carries the group position, and its checked state is reset from
		// mCheckedList on every bind so recycled rows show the right state.
		wrapper.cb.setTag(groupPosition);
		wrapper.cb.setChecked(mCheckedList.get(groupPosition));
		// A click listener rather than a change listener, so the setChecked call above does not
		// trigger onCheckChanged.
		wrapper.cb.setOnClickListener(v -> onCheckChanged(this, v));
  
		return convertView;
	}
	
	public static void onCheckChanged(MyInquiryAd adapter, View v) {
		CheckBox cb = (CheckBox) v;
		
		int position = (Integer) v.getTag();
		
		boolean checked = cb.isChecked();
		if (checked) {
			adapter.mCheckedList.put(position, true);
		} else {
			adapter.mCheckedList.delete(position);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItemWrapper wrapper;
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.li_inquiry_child, null);

			wrapper = new ChildItemWrapper();
			wrapper.requestText = (TextView) convertView.findViewById(R.id.tv);
			wrapper.responseText = (TextView) convertView.findViewById(R.id.tv_message);
			wrapper.requestDateText = (TextView) convertView.findViewById(R.id.tv_date);
			wrapper.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
			
			wrapper.responseView = convertView.findViewById(R.id.layout);
			// Looked up inside responseView, so this gets the reply's own date view rather than
			// the tv_date found from the whole row.
			wrapper.responseDateText = (TextView) wrapper.responseView.findViewById(R.id.tv_date);
			
			// The underline is set only at inflation, because paint flags stay on the view when
			// the row is recycled.
			wrapper.deleteText.setPaintFlags(wrapper.deleteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			convertView.setTag(wrapper);
		} else {
			wrapper = (ChildItemWrapper) convertView.getTag();
		}
		
		final InquiryInfo info = mData.get(groupPosition);
		
		wrapper.requestText.setText(info.inquiryContent);
		wrapper.requestDateText.setText(Utils.formatDate(info.inquiryDate));
		
		// An empty or null reply hides the whole response block, matching the unanswered label in
		// the group row.
		if (!TextUtils.isEmpty(info.reply)) {
			wrapper.responseText.setText(info.reply);
			wrapper.responseDateText.setText(Utils.formatDate(info.replyDate));
			
			wrapper.responseView.setVisibility(View.VISIBLE);
		} else {
			wrapper.responseView.setVisibility(View.GONE);
		}
		
		// Rebound on every call because the captured groupPosition changes when the row is reused.
		wrapper.deleteText.setOnClickListener(v -> deleteInquiry(this, groupPosition));
	
		return convertView;
	}

	/**
	 * Reports a single-element soKey array to the listener; removing the item from mData is left
	 * to the listener.
	 */
	public static void deleteInquiry(MyInquiryAd adapter, int position) {
		InquiryInfo info = adapter.mData.get(position);
		if (info != null) {
			adapter.mInquiryListener.onDelete(new int[] { info.soKey });
		}

	}

}
