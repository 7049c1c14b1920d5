package listener;

import android.text.TextUtils;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.LoginA;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.GAIDTask;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login of a known phone number: with the advertising id it asks USER_CHECK_ENJOY for the user's
 * account string (no profile fields), stores it as the saved account and logs in with it.
 */
public final class LoginGaidListener implements GAIDTask.OnResultListener, JsonAsync.JsonAsyncListener
{
	private final LoginA mLogin;
	private final String mId;

	public LoginGaidListener(LoginA login, String id)
	{
		mLogin = login;
		mId = id;
	}

	@Override
	public final void onResult(String gaid)
	{
		ApiManager.registerUser(mLogin, mId, null, false, gaid, null, this);
	}

	@Override
	public final void onJsonResult(JSONObject response, int httpStatus)
	{
		if (httpStatus != 200 || response == null)
		{
			mLogin.showLoginError(mLogin.getString(R.string.err_network_busy));
			return;
		}

		try
		{
			String account = response.getInt("result") == 1 ? response.getString("login_user_string") : null;
			if (TextUtils.isEmpty(account))
			{
				ApiManager.showErrorDialog(mLogin, response);
				return;
			}

			SharedPref.getInstance().putString(mLogin, "userLoginAccount", account);
			mLogin.loginWithAccount(account, false);
		}
		catch (JSONException e)
		{
			mLogin.showLoginError(mLogin.getString(R.string.err_login_message));
		}
	}
}
