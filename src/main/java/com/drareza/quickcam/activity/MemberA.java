/*
 * Shows the current user's account summary. The profile image, nickname, age and point balance
 * come from the application's shared user info. The layout then switches on gender: 1 gets the
 * male background, icon and notice, and any other value gets the female ones plus an extra section
 * and a cash balance. The delete link is underlined and given a click action.
 */
package com.drareza.quickcam.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.util.Utils;

public class MemberA extends BaseA
{

	public static final int DEFAULT_CODE = 0;
	private UserInfo mMyUserInfo;

	public MemberA()
	{
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_member);
		setTitle(R.string.privacy_manage);
		mMyUserInfo = ((BaseApplication)getApplication()).getMyUserInfo();
		ImageView profileImageView = (ImageView)findViewById(R.id.iv_profile);
		// The image URL is the image host followed directly by the stored profile path, with no
		// separator added here.
		String profileUrl = (new StringBuilder()).append(Define.IMAGE_URL_HOST).append(mMyUserInfo.profileImage).toString();
		Utils.loadImageWithGenderPlaceholder(mMyUserInfo.gender, profileImageView, profileUrl);
		((TextView)findViewById(R.id.tv_nickname)).setText(mMyUserInfo.nickName);
		((TextView)findViewById(R.id.tv_age)).setText(getString(R.string.get_age, new Object[] {
			Integer.valueOf(mMyUserInfo.age)
		}));
		((TextView)findViewById(R.id.tv_point)).setText((new StringBuilder()).append(Utils.formatNumber(mMyUserInfo.point)).append("P").toString());
		// Points and cash are shown as formatted numbers followed by "P" and "C".
		if (mMyUserInfo.gender == 1)
		{
			findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_live_gender_male);
			((ImageView)findViewById(R.id.iv_gender)).setImageResource(R.drawable.ic_gender_male);
			((TextView)findViewById(R.id.tv_message)).setText(R.string.notice_member_male);
		} else
		{
			findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_live_gender_female);
			// 0 is View.VISIBLE, so this section appears only for users whose gender is not 1.
			findViewById(R.id.layout1).setVisibility(0);
			((ImageView)findViewById(R.id.iv_gender)).setImageResource(R.drawable.ic_gender_female);
			((TextView)findViewById(R.id.tv_message)).setText(R.string.notice_member_female);
			((TextView)findViewById(R.id.tv_cash)).setText((new StringBuilder()).append(Utils.formatNumber(mMyUserInfo.cash)).append("C").toString());
		}
		TextView textview = (TextView)findViewById(R.id.tv_delete);
		// Underline the delete link
		textview.setPaintFlags(textview.getPaintFlags() | 8);
		textview.setOnClickListener(new BaseClickAction(this, 1));
	}

}
