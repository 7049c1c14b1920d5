package callback;

import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ActivityResponseListener;
import com.drareza.quickcam.activity.ProfileA;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.Utils;

/**
 * Profile edit with a new photo: once the photo is uploaded its file key goes into the profile
 * update.
 */
public final class MultipartCallback implements MultipartManager.OnUploadListener
{
	private final int mKind;
	private final ProfileA mProfile;
	private final UserInfo mUserInfo;

	public MultipartCallback(int kind, ProfileA profile, UserInfo userInfo)
	{
		mKind = kind;
		mProfile = profile;
		mUserInfo = userInfo;
	}

	@Override
	public final void onUploaded(int index, String key)
	{
		if (key == null)
		{
			Utils.dismissProgress();
			Toast.makeText(mProfile, R.string.err_network_busy, Toast.LENGTH_SHORT).show();
			return;
		}

		mUserInfo.profileImage = key;
		ApiManager.getInstance().updateProfile(mUserInfo, new ActivityResponseListener(mProfile, 4));
	}
}
