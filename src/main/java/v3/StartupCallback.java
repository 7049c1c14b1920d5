package v3;

import android.text.TextUtils;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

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

		Define.LIVE_WAIT_TIME = response.optInt("live_wait_time", Define.LIVE_WAIT_TIME);
		Define.TALK_EXPIRY_PERIOD = response.optInt("talk_expiry_period", Define.TALK_EXPIRY_PERIOD);
		Define.LIVE_EXPIRY_PERIOD = response.optInt("live_expiry_period", Define.LIVE_EXPIRY_PERIOD);
		Define.LIVE_KEEP_COUNT = response.optInt("live_keep_count", Define.LIVE_KEEP_COUNT);
		Define.FIRST_TALK_BOARD_GIFT_POINT = response.optInt("first_talk_board_gift_point", Define.FIRST_TALK_BOARD_GIFT_POINT);
		Define.CHECK_ATTEND_GIFT_POINT = response.optInt("check_attend_gift_point", Define.CHECK_ATTEND_GIFT_POINT);
		Define.DEDUCT_RUBY_TALK_FIRST = response.optInt("deduct_ruby_talk_first", Define.DEDUCT_RUBY_TALK_FIRST);
		Define.DEDUCT_RUBY_VIDEO_CHAT = response.optInt("deduct_ruby_video_chat", Define.DEDUCT_RUBY_VIDEO_CHAT);
		Define.DEDUCT_POINT_VIDEO_CHAT = response.optInt("deduct_point_video_chat", Define.DEDUCT_POINT_VIDEO_CHAT);
		Define.DEDUCT_REWARD_PERCENT = response.optInt("deduct_reward_percent", Define.DEDUCT_REWARD_PERCENT);
		Define.MILEAGE_EXCHANGE_RUBY_1000 = response.optInt("mileage_exchange_ruby_1000", Define.MILEAGE_EXCHANGE_RUBY_1000);
		Define.MILEAGE_EXCHANGE_RUBY_5000 = response.optInt("mileage_exchange_ruby_5000", Define.MILEAGE_EXCHANGE_RUBY_5000);
		Define.MILEAGE_EXCHANGE_RUBY_30000 = response.optInt("mileage_exchange_ruby_30000", Define.MILEAGE_EXCHANGE_RUBY_30000);
		Define.MILEAGE_WON_PERCENT = response.optInt("mileage_won_percent", Define.MILEAGE_WON_PERCENT);

		// An update is offered when the site's version is newer than the installed one.
		String version = response.optString("version", null);
		if (!TextUtils.isEmpty(version))
		{
			SharedPref pref = SharedPref.getInstance();
			pref.putString(mApplication, "appUpdateVersion", version);
			pref.putString(mApplication, "appUpdateUrl", response.optString("update_url", null));
			pref.putString(mApplication, "appUpdateMessage", response.optString("update_message", null));
			pref.putBoolean(mApplication, "appUpdateAvailable", compareVersions(version, Utils.getAppVersion(mApplication)) > 0);
		}
	}

	/**
	 * Compares dotted versions number by number, e.g. 1.23 < 1.24 < 2.0.
	 */
	static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			int na = i < pa.length ? Integer.parseInt(pa[i].replaceAll("\\D", "0")) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].replaceAll("\\D", "0")) : 0;
			if (na != nb)
			{
				return Integer.compare(na, nb);
			}
		}
		return 0;
	}
}
