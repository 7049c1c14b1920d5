/*
 * Turns a popup list click into a call to TcRanking.onPopupItemSelected, adding the ranking tab
 * and the label captured at construction. Only the clicked position is kept; the row view and id
 * are dropped.
 */
package com.drareza.quickcam.tabcontent;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class RankingItemClickListener implements AdapterView.OnItemClickListener {

	private final TextView label;
	private final TcRanking ranking;

	public RankingItemClickListener(TcRanking ranking, TextView label) {
		super();
		this.ranking = ranking;
		this.label = label;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TcRanking.onPopupItemSelected(ranking, label, arg0, arg2);
	}

}
