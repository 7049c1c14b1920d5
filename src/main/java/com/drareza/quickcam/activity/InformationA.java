/*
 * Lists each entry of Define.terms as a tappable row and then shows a usage notice whose wording
 * depends on the current user's gender. Each row is inflated from li_setting, shows the term's
 * title and carries its own click listener built with that TermsInfo.
 */
package com.drareza.quickcam.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TermsInfo;

public class InformationA extends BaseA {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_information);
		setTitle(R.string.information_use);

		ViewGroup layout = findViewById(R.id.layout);
		// A null terms list counts as zero rows, so the screen still opens with only the notice.
		int size = null == Define.terms ? 0 : Define.terms.size();
		for (int i = 0; i < size; i++) {
			TermsInfo info = Define.terms.get(i);
			View view = View.inflate(this, R.layout.li_setting, null);
			TextView tv = view.findViewById(R.id.tv);
			tv.setText(info.title);
			view.setOnClickListener(new InformationClickAction(this, info, 0));
			layout.addView(view);
		}
		
		TextView tv_message = findViewById(R.id.tv_message);
		String message;
		// Gender 1 gets the male text, which is filled with two deduction values; any other value
		// gets the female text with only the first value.
		if(((BaseApplication) getApplication()).getMyUserInfo().gender == 1) {
			message = getString(R.string.notice_information_use_male, Define.DEDUCT_RUBY_TALK_FIRST, Define.DEDUCT_POINT_VIDEO_CHAT);
		} else {
			message = getString(R.string.notice_information_use_female, Define.DEDUCT_RUBY_TALK_FIRST);
		}
		tv_message.setText(message);
	}
}
