/*
 * Handles list loads by passing the JSON and the flag given at construction to NoteA, TcMy or
 * TcTalk, chosen by kind; the response type is ignored.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.tabcontent.TcMy;
import com.drareza.quickcam.tabcontent.TcTalk;

import org.json.JSONObject;

public final class ListResponseListener implements OnResponseListener {
	public final int kind;
	public final Object target;
	/**
	 * Passed through unchanged as the boolean argument of each handler.
	 */
	public final boolean flag;

	public ListResponseListener(int kind, Object target, boolean flag) {
		this.kind = kind;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public final void onResponse(JSONObject json, int type) {
		switch (kind) {
			case 0:
				NoteA.handleNoteList((NoteA) target, flag, json);
				return;
			case 1:
				TcMy.handleFriendListResult((TcMy) target, flag, json);
				return;
			default:
				TcTalk.handleTalkBoardList((TcTalk) target, flag, json);
				return;
		}
	}
}
