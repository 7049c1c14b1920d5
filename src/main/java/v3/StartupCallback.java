package v3;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the SITE_INFO2 answer sent at startup: the terms list, the site's point and time settings
 * into Define, and the app-update info into the prefs that TcMore and IntroA read.
 */
public final class StartupCallback implements JsonAsync.JsonAsyncListener
{
	private final BaseApplication mApplication;

	public StartupCallback(BaseApplication application)
	{
		mApplication = application;
	}

	@Override
	public final void onJsonResult(JSONObject response, int httpStatus)
	{
		if (httpStatus != 200 || response == null || response.optInt("result") != 1)
		{
			return;
		}

		try
		{
			JSONArray terms = response.optJSONArray("terms");
			if (terms != null)
			{
				List<TermsInfo> list = new ArrayList<>();
				for (int i = 0; i < terms.length(); i++)
				{
					list.add(new TermsInfo(terms.getJSONObject(i)));
				}
				Define.terms = list;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The site's settings come under the names of the Define fields they set.
		JSONObject define = response.optJSONObject("define");
		if (define != null)
		{
			Define.LIVE_WAIT_TIME = define.optInt("LIVE_WAIT_TIME", Define.LIVE_WAIT_TIME);
			Define.TALK_EXPIRY_PERIOD = define.optInt("TALK_EXPIRY_PERIOD", Define.TALK_EXPIRY_PERIOD);
			Define.LIVE_EXPIRY_PERIOD = define.optInt("LIVE_EXPIRY_PERIOD", Define.LIVE_EXPIRY_PERIOD);
			Define.LIVE_KEEP_COUNT = define.optInt("LIVE_KEEP_COUNT", Define.LIVE_KEEP_COUNT);
			Define.FIRST_TALK_BOARD_GIFT_POINT = define.optInt("FIRST_TALK_BOARD_GIFT_POINT", Define.FIRST_TALK_BOARD_GIFT_POINT);
			Define.CHECK_ATTEND_GIFT_POINT = define.optInt("CHECK_ATTEND_GIFT_POINT", Define.CHECK_ATTEND_GIFT_POINT);
			Define.DEDUCT_RUBY_TALK_FIRST = define.optInt("DEDUCT_RUBY_TALK_FIRST", Define.DEDUCT_RUBY_TALK_FIRST);
			Define.DEDUCT_RUBY_VIDEO_CHAT = define.optInt("DEDUCT_RUBY_VIDEO_CHAT", Define.DEDUCT_RUBY_VIDEO_CHAT);
			Define.DEDUCT_POINT_VIDEO_CHAT = define.optInt("DEDUCT_POINT_VIDEO_CHAT", Define.DEDUCT_POINT_VIDEO_CHAT);
			Define.DEDUCT_REWARD_PERCENT = define.optInt("DEDUCT_REWARD_PERCENT", Define.DEDUCT_REWARD_PERCENT);
			Define.MILEAGE_EXCHANGE_RUBY_1000 = define.optInt("MILEAGE_EXCHANGE_RUBY_1000", Define.MILEAGE_EXCHANGE_RUBY_1000);
			Define.MILEAGE_EXCHANGE_RUBY_5000 = define.optInt("MILEAGE_EXCHANGE_RUBY_5000", Define.MILEAGE_EXCHANGE_RUBY_5000);
			Define.MILEAGE_EXCHANGE_RUBY_30000 = define.optInt("MILEAGE_EXCHANGE_RUBY_30000", Define.MILEAGE_EXCHANGE_RUBY_30000);
			Define.MILEAGE_WON_PERCENT = define.optInt("MILEAGE_WON_PERCENT", Define.MILEAGE_WON_PERCENT);
		}

		// The site compares the version it was sent with its newest one.
		SharedPref pref = SharedPref.getInstance();
		pref.putString(mApplication, "appUpdateVersion", response.optString("version", null));
		pref.putString(mApplication, "appUpdateUrl", response.optString("url", null));
		pref.putString(mApplication, "appUpdateMessage", response.optString("msg", null));
		pref.putBoolean(mApplication, "appUpdateAvailable", response.optInt("update_yn") == 1);
		pref.putBoolean(mApplication, "appUpdateMust", response.optInt("must_yn") == 1);
	}

}
