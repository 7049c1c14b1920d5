package com.drareza.quickcam.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.EventPaymentActivity;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.EventInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The site popups listed at start: one popup per event, the first listed on top. A point event
 * (PR ruby, PM mileage) asks the server for its points, an event with a product opens the event
 * store, an event with a link opens it.
 */
public class EventDialog
{
	public EventDialog(MainA activity, JSONArray list) throws JSONException
	{
		for (int i = list.length() - 1; i >= 0; i--)
		{
			new EventPopup(activity, new EventInfo(list.getJSONObject(i))).show();
		}
	}

	public static class EventPopup extends Dialog implements View.OnClickListener
	{
		public EventPopup(Context context, EventInfo event)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			FrameLayout layout = new FrameLayout(context);
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setContentDescription(event.title);
			layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 400)));
			Utils.loadImage(Define.IMAGE_URL_HOST + event.img, image);

			TextView text = new TextView(context);
			text.setId(R.id.tv);
			text.setVisibility(View.GONE);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.WHITE);
			layout.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView button = new TextView(context);
			button.setId(R.id.btn);
			button.setText(R.string.ok);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(context.getResources().getColor(R.color.dark_pink));
			layout.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 48)));

			layout.addOnLayoutChangeListener(new EventLayoutListener(this, event));
			setContentView(layout);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setCanceledOnTouchOutside(true);
		}

		@Override
		public void onClick(View v)
		{
			EventInfo event = (EventInfo) v.getTag();
			dismiss();
			if ("PR".equals(event.spType) || "PM".equals(event.spType))
			{
				ApiManager.getInstance().requestPopupEvent(event.spKey);
			}
			else if (event.ppiId > 0)
			{
				getContext().startActivity(new Intent(getContext(), EventPaymentActivity.class).putExtra("EXTRA.DATA", event.ppiId));
			}
			else if (!TextUtils.isEmpty(event.url))
			{
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.url)));
			}
		}
	}
}
