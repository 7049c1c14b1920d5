package callback;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.JoinA;
import com.drareza.quickcam.activity.JoinResponseListener;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.util.GAIDTask;
import com.drareza.quickcam.util.MultipartManager;

/**
 * Sign-up with a gallery photo: once the photo is uploaded its file key becomes the profile image
 * and the join goes on through the advertising-id lookup.
 */
public final class UploadCallback implements MultipartManager.OnUploadListener
{
	private final int mKind;
	private final JoinA mJoin;
	private final UserInfo mUserInfo;

	public UploadCallback(int kind, JoinA join, UserInfo userInfo)
	{
		mKind = kind;
		mJoin = join;
		mUserInfo = userInfo;
	}

	@Override
	public final void onUploaded(int index, String key)
	{
		if (key == null)
		{
			mJoin.showLoginError(mJoin.getString(R.string.err_network_busy));
			return;
		}

		mUserInfo.profileImage = key;
		new GAIDTask(mJoin, new JoinResponseListener(mJoin, mUserInfo));
	}
}
