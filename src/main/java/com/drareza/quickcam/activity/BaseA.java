/*
 * Provides the shared base for activities. It wraps each screen's content inside the a_base frame,
 * shows an optional title bar with a back button, and reacts to in-process broadcasts for
 * finishing, resource changes and duplicate sessions. onCreate installs the a_base frame and
 * registers the receiver, onDestroy unregisters that same receiver, and onResume records the
 * activity as the application's top activity. All setContentView overloads lead to the
 * three-argument one, which adds views into the frame's content container instead of replacing the
 * window content.
 */
package com.drareza.quickcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.view.PopupDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseA extends AppCompatActivity implements Thread.UncaughtExceptionHandler
{
	/**
	 * A single receiver instance is kept so that the object registered in onCreate is the same one
	 * removed in onDestroy.
	 */
	private final BroadcastReceiver mReceiver = new FinishReceiver();

	/**
	 * App-wide broadcasts for this screen; activity is the screen it belongs to.
	 */
	public final class FinishReceiver extends BroadcastReceiver
	{
		public final BaseA activity = BaseA.this;


		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// A null intent is ignored, and so is any action not listed in the filter.
			if(intent == null)
			{
				return;
			}
			
			String action = intent.getAction();
			
			if("ACTION.FINISH".equals(action))
			{
				onFinishAction(intent);
			}
			else if("ACTION.RESOURCE.CHANGED".equals(action))
			{
				onResourceChanged();
			}
			else if("msg.user_duplication_session".equals(action))
			{
				PopupDialog dialog = new PopupDialog(BaseA.this);
				dialog.setTitleRes(R.string.notification);
				dialog.setMessageRes(R.string.warn_duplication_session);
				dialog.setNegativeButton(R.string.ok, null);
				
				// Dismissing the dialog is handed to MultiDismissListener, with this receiver and
				// 0.
				dialog.setOnDismissListener(new MultiDismissListener(this, 0));
				
				dialog.show();
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This replaces the process-wide default handler each time any BaseA is created, and
		// uncaughtException below logs the trace and ends the process.
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		getDelegate();
		// super.setContentView is used because this class's own overloads redirect into
		// R.id.content. It installs the a_base frame that holds the content container, the title
		// and the line views.
		super.setContentView(R.layout.a_base);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION.FINISH");
		filter.addAction("ACTION.RESOURCE.CHANGED");
		filter.addAction("msg.user_duplication_session");
		// LocalBroadcastManager delivers only broadcasts sent inside this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	/**
	 * By default the activity simply finishes; subclasses override this to change that.
	 */
	public void onFinishAction(Intent intent)
	{
		finish();
	}

	public void onResourceChanged()
	{
	}

	public void onRefresh()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// ImageSelector sees every result before the normal dispatch to fragments.
		ImageSelector.getInstance().dispatchActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		BaseApplication app = (BaseApplication)getApplication();
		// Called on every resume, so the application always holds the activity that resumed last.
		app.setTopActivity(this);
	}

	@Override
	public final void setContentView(int layoutResId)
	{
		// Inflating with a null parent drops the layout's root parameters. They are replaced with
		// MATCH_PARENT in the two-argument overload.
		View child = View.inflate(this, layoutResId, null);
		setContentView(child);
	}

	@Override
	public void setContentView(View view)
	{
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params)
	{
		// Views are added, not swapped, so calling setContentView twice stacks both views in the
		// container.
		ViewGroup container = findViewById(R.id.content);
		container.addView(view, params);
	}

	@Override
	public final void setTitle(int titleId)
	{
		String title = getString(titleId);
		
		// An empty string leaves the title bar hidden.
		if(!TextUtils.isEmpty(title))
		{
			setTitle(title);
		}
	}

	@Override
	public final void setTitle(CharSequence title)
	{
		View root = findViewById(R.id.title);
		View btnBack = root.findViewById(R.id.back);
		View bottomLine = findViewById(R.id.line);
		TextView tvTitle = root.findViewById(R.id.tv_title);
		
		// The title bar and its bottom line stay hidden until a title is set. Setting one also
		// wires the back button.
		root.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		
		tvTitle.setText(title);
		btnBack.setOnClickListener(new ViewClickHandler(this, 0));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		String trace = Log.getStackTraceString(ex);
		Log.e("BaseA", "Uncaught exception in thread " + thread.getName() + "\n" + trace);
		// The process is killed right after logging, so no other default handler runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
