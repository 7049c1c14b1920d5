package callback;

import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.view.TopicView;
import com.drareza.quickcam.view.UserPopupDialog;

import org.json.JSONObject;

/**
 * Two owners: a TopicView gets the SITE_PROFILE_MSG_LIST answer, a UserPopupDialog gets the
 * result of its report/block menu.
 */
public final class TopicListCallback implements JsonAsync.JsonAsyncListener, OnResultListener
{
	private final Object mTarget;

	public TopicListCallback(Object target)
	{
		mTarget = target;
	}

	@Override
	public final void onJsonResult(JSONObject response, int httpStatus)
	{
		TopicView.onTopicListLoaded((TopicView) mTarget, response, httpStatus);
	}

	@Override
	public final void onResult(int resultCode, boolean isSuccess)
	{
		UserPopupDialog.onBlockResult((UserPopupDialog) mTarget, isSuccess, resultCode);
	}
}
