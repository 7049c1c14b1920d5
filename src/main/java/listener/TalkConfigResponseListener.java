package listener;

import com.drareza.quickcam.R;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.tabcontent.TcTalk;
import com.drareza.quickcam.view.PopupDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The talk tab's SITE_NOTICE_DAY_LIST answer: the notice of the day, when the site has one, is
 * shown over the board.
 */
public final class TalkConfigResponseListener implements JsonAsync.JsonAsyncListener
{
	private final Object mTarget;

	public TalkConfigResponseListener(Object target)
	{
		mTarget = target;
	}

	@Override
	public final void onJsonResult(JSONObject response, int httpStatus)
	{
		TcTalk talk = (TcTalk) mTarget;
		JSONArray list = httpStatus == 200 && response != null && response.optInt("result") == 1 ? response.optJSONArray("list") : null;
		JSONObject notice = list != null ? list.optJSONObject(0) : null;
		if (notice != null && talk.isAttachedToWindow())
		{
			PopupDialog dialog = new PopupDialog(talk.getContext());
			dialog.setTitleText(0, notice.optString("sn_title"));
			dialog.setMessage(notice.optString("sn_content"));
			dialog.setPositiveButton(R.string.ok, null);
			dialog.show();
		}
	}
}
