package listener;

import com.drareza.quickcam.activity.LoginA;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After login the push token is registered again, now under the logged-in user's key.
 */
public final class TaskCompleteListener implements OnCompleteListener<String>
{
	private final int mKind;
	private final LoginA mLogin;
	private final UserInfo mUserInfo;

	public TaskCompleteListener(int kind, LoginA login, UserInfo userInfo)
	{
		mKind = kind;
		mLogin = login;
		mUserInfo = userInfo;
	}

	@Override
	public final void onComplete(Task<String> task)
	{
		if (task.isSuccessful())
		{
			ApiManager.registerPushDevice(mLogin, mUserInfo.userKey, task.getResult(), null);
		}
	}
}
