/*
 * Handles a tap in the report popup from Utils.showReportMenu. Item 0 tells the listener and opens
 * ReportA for the user, item 1 opens the block confirmation dialog, and the popup is dismissed
 * afterwards in every case.
 */
package com.drareza.quickcam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.activity.ReportA;
import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.info.UserInfo;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener 
{
    public final Context context;
    public final UserInfo info;
    public final OnResultListener listener;
    public final ListPopupWindow window;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) 
    {
		Context context = this.context;
		UserInfo info = this.info;
		OnResultListener listener;
		
		// Positions follow the order of the report_list_option string array. Any other position
		// only dismisses the window.
		switch( position ) 
		{
		case 0:
			// The listener hears about the report before the screen opens, and a null listener is
			// skipped.
			if( (listener = this.listener) != null )
			{
				listener.onResult(0, true);
			}
			
			Intent intent = new Intent(context, ReportA.class);
			intent.putExtra("userInfo", info);
			
			// The result goes to whichever activity BaseApplication reports as on top, not
			// necessarily the one that owns the popup.
			Activity topActivity = ((BaseApplication)context.getApplicationContext()).getTopActivity();
			topActivity.startActivityForResult(intent, 79);
			break;
			
		case 1:
			Utils.showBlockFriendDialog(context, info, this.listener);
			break;
		}
		
		window.dismiss();
    }

    public MenuItemClickListener(Context context, UserInfo userInfo, OnResultListener onResultListener, ListPopupWindow listPopupWindow) 
    {
        this.context = context;
        this.info = userInfo;
        this.listener = onResultListener;
        this.window = listPopupWindow;
    }
}
