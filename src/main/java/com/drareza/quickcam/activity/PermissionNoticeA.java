/*
 * Shows a list of permission notices and asks for the phone permission. The rows pair two string
 * arrays by index, and a 1dp divider goes between neighbouring rows. The phone permission is
 * READ_PHONE_STATE below Android R and READ_PHONE_NUMBERS from R on. When the result callback's
 * flag is set, a dialog offers settings or cancel. Otherwise the activity records that the notice
 * was shown and returns RESULT_OK.
 */
package com.drareza.quickcam.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

public class PermissionNoticeA extends PermissionA
{
	public static final int DEFAULT_RESULT_CODE = RESULT_CANCELED;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_permission_notice);
		setTitle(R.string.permission_notice);

		String[] title = getResources().getStringArray(R.array.permission_notice_title);
		String[] content = getResources().getStringArray(R.array.permission_notice_content);

		LinearLayout layout = findViewById(R.id.layout);

		// Extra entries in the longer array are ignored. Example: 5 titles and 4 contents give 4
		// rows and 3 dividers.
		int count = Math.min(title.length, content.length);
		for(int i = 0; i < count; i++)
		{
			View view = View.inflate(this, R.layout.li_permission_notice, null);

			TextView textView = view.findViewById(R.id.tv_title);
			textView.setText(title[i]);
			textView = view.findViewById(R.id.tv_content);
			textView.setText(content[i]);

			layout.addView(view);

			// The check skips the divider after the last row.
			if(i < count - 1)
			{
				view = new View(this);
				view.setBackgroundColor(getResources().getColor(R.color.gainsboro));

				layout.addView(view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Utils.dpToPx(this, 1)));
			}
		}
	}

	public void finish(View view)
	{
		// Closes this activity together with the activities below it that share its affinity, not
		// just this screen.
		finishAffinity();
	}

	public void requestPermission(View view)
	{
		String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ?
				Manifest.permission.READ_PHONE_STATE :
				Manifest.permission.READ_PHONE_NUMBERS;

		requestAppPermissions(0, new String[]{permission});
	}

	@Override
	public final void onPermissionResult(int permission, boolean show, String[] permissions)
	{
		// The settings button receives the permissions array from the callback. Cancel uses a
		// separate choice action.
		if(show)
		{
			PopupDialog dialog = new PopupDialog(this);
			dialog.setTitleRes(R.string.notification);
			dialog.setMessageRes(R.string.warn_required_permission);
			dialog.setPositiveButton(R.string.setting, new DialogClickHandler(1, this, permissions));
			dialog.setNegativeButton(R.string.cancel, new ChoiceClickAction(this, 3));
			dialog.show();
		}
		else
		{
			// The flag is saved before finishing, so the result reaches the caller as RESULT_OK.
			SharedPref.getInstance().putBoolean(this, "show_permission_notice", true);
			setResult(RESULT_OK);
			finish();
		}
	}
}
