package v3;

import android.text.TextUtils;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.IntroA;
import com.drareza.quickcam.activity.IntroDismissListener;
import com.drareza.quickcam.activity.NoticeA;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import org.json.JSONObject;

/**
 * HTTP answers for two screens: kind 6 is IntroA's push-device registration, after which startup
 * goes on (through the update dialog when a newer version is stored; only a required update
 * keeps it from going on); kind 8 is NoticeA's notice list.
 */
public final class ApiCallbackListener implements JsonAsync.JsonAsyncListener
{
	private final Object mTarget;
	private final int mKind;

	public ApiCallbackListener(Object target, int kind)
	{
		mTarget = target;
		mKind = kind;
	}

	@Override
	public final void onJsonResult(JSONObject response, int httpStatus)
	{
		if (mKind == 6)
		{
			IntroA intro = (IntroA) mTarget;
			Utils.dismissProgress();
			SharedPref pref = SharedPref.getInstance();
			String url = pref.getString(intro, "appUpdateUrl", null);
			if (pref.getBoolean(intro, "appUpdateAvailable", false) && !TextUtils.isEmpty(url))
			{
				PopupDialog dialog = new PopupDialog(intro);
				dialog.setTitleRes(R.string.update_version_title);
				dialog.setMessage(pref.getString(intro, "appUpdateMessage", intro.getString(R.string.update_message)));
				// Update opens the store; an optional update can also be put off (Cancel or back) and the start goes on.
				boolean must = pref.getBoolean(intro, "appUpdateMust", true);
				dialog.setPositiveButton(R.string.update, (d, which) -> {
					dialog.setOnDismissListener(new IntroDismissListener(intro, true, url));
					d.dismiss();
				});
				if (!must)
				{
					dialog.setNegativeButton(R.string.cancel, null);
				}
				dialog.setOnDismissListener(new IntroDismissListener(intro, must, url));
				dialog.show();
			}
			else
			{
				intro.continueStartup();
			}
		}
		else
		{
			NoticeA.handleNoticeResponse((NoticeA) mTarget, response, httpStatus);
		}
	}
}
