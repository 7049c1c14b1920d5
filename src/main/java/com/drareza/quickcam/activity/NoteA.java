/*
 * Runs one note thread with another user. onCreate reads the NoteInfo extra and sets the title and
 * cost notice. It then wires the buttons, attaches a NoteAd adapter, loads the newest page and
 * registers NoteReceiver for local write, read-update and delete broadcasts; onDestroy unregisters
 * it. The static handle methods take the activity as an argument and process server JSON against
 * its fields. handleNoteList either replaces the list and marks it read, or prepends an older page
 * requested when scrolling stops at the top. Text, stamps, blocking and deletion go through
 * ApiManager, images upload through MultipartManager, and reporting opens ReportA.
 */
package com.drareza.quickcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.NoteAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageData;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteA extends ConnectivityA
	implements android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener, ImageSelector.OnImageSelectListener
{

	public static final String EXTRA_NOTE_INFO = "noteInfo";
	/**
	 * The thread on screen, taken from the noteInfo extra. onCreate finishes the activity when it
	 * is missing, so later code can assume it is set.
	 */
	private NoteInfo mNoteInfo;
	private UserInfo mMyUserInfo;
	private NoteAd mAdapter;
	private EditText mMessageEdit;
	private ListView mListView;
	/**
	 * These hold the last values from onScroll, which onScrollStateChanged uses to decide when to
	 * load an older page.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new NoteReceiver();

	/**
	 * Note pushes for the open thread.
	 */
	public final class NoteReceiver extends BroadcastReceiver {

		public final NoteA this$0 = NoteA.this;

		public static final int DEFAULT_CODE = 0;

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			try
			{
				// Every broadcast must carry a JSON "msg" extra; without one, parsing fails and
				// the broadcast is dropped.
				JSONObject jResponse = new JSONObject(intent.getStringExtra("msg"));
				String action = intent.getAction();
				if ("msg.talk_write".equals(action))
				{
					NoteInfo noteInfo = new NoteInfo(jResponse);
					noteInfo.parseUserJson(jResponse.getJSONObject("user"));
					// A note for this thread is marked read up to its tmKey, appended and scrolled
					// into view. A note for another thread only triggers the ringer alert.
					if (NoteA.getNoteInfo(NoteA.this).tgKey == noteInfo.tgKey)
					{
						ApiManager.getInstance().updateTalkRead(noteInfo.tgKey, noteInfo.tmKey, null);
						NoteA.getAdapter(NoteA.this).appendNote(noteInfo);
						scrollToLatest();
					} else
					{
						Utils.alertByRingerMode(NoteA.this);
					}
				} else
				if (!"msg.talk_read_update".equals(action) && "msg.talk_delete".equals(action) && NoteA.getNoteInfo(NoteA.this).tgKey == jResponse.getInt("tg_key"))
				{
					// Only a delete for this thread's tgKey shows the dialog, and read updates do
					// nothing here. The dismiss listener is given the receiver, not the activity.
					PopupDialog popupdialog = new PopupDialog(NoteA.this);
					popupdialog.setMessageRes(R.string.opponent_delete_note);
					popupdialog.setPositiveButton(R.string.ok, null);
					popupdialog.setOnDismissListener(new NoteDismissListener(this));
					popupdialog.show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	public NoteA()
	{
	}

	/**
	 * Clears the input before checking the result, so the text is gone even when the server
	 * reports an error. On result 1 the stored point total is replaced with the returned ruby
	 * value.
	 */
	public static void handleSendResult(NoteA noteactivity, JSONObject jObject)
	{
		noteactivity.mMessageEdit.setText("");
		try
		{
			if (jObject.getInt("result") == 1)
				noteactivity.mMyUserInfo.point = jObject.getInt("ruby");
			else
				ApiManager.getInstance().showErrorDialog(noteactivity, jObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The progress indicator is dismissed first, so it closes on failure too. A has_next of 1 lets
	 * loadMessages ask for more. A refresh replaces the data, sets both users' languages and
	 * scrolls to the newest; if the thread had unread notes, it also reports the last tmKey as
	 * read. A non-refresh page is prepended instead.
	 */
	public static void handleNoteList(NoteA noteactivity, boolean isRefresh, JSONObject jResponse)
	{
		Utils.dismissProgress();
		try
		{
			if (jResponse.getInt("result") == 1)
			{
				NoteAd noteaddata = noteactivity.mAdapter;
				boolean hasNext;
				if (jResponse.getInt("has_next") == 1)
					hasNext = true;
				else
					hasNext = false;
				noteaddata.setHasNext(hasNext);
				ArrayList notes = new ArrayList();
				JSONArray jArray = jResponse.getJSONArray("list");
				int l = jArray.length();
				for (int i = 0; i < l; i++)
					notes.add(new NoteInfo(jArray.getJSONObject(i)));

				Objects.toString(noteactivity.mListView);
				if (isRefresh)
				{
					NoteAd noteaddata1 = noteactivity.mAdapter;
					noteaddata1.setData(notes);
					noteaddata1.setLanguages(noteactivity.mMyUserInfo.lang, noteactivity.mNoteInfo.lang);
					noteactivity.scrollToLatest();
					if (noteactivity.mNoteInfo.notReadCount > 0)
					{
						NoteAd noteaddata2 = noteactivity.mAdapter;
						int tmKey = noteaddata2.getLastTmKey();
						// No read update is sent unless the last tmKey is positive.
						if (tmKey > 0)
						{
							ApiManager apimanager = ApiManager.getInstance();
							int tgKey = noteactivity.mNoteInfo.tgKey;
							BaseResponseListener baseResponseListener = new BaseResponseListener(noteactivity, 3);
							apimanager.updateTalkRead(tgKey, tmKey, baseResponseListener);
						}
					}
				} else
				{
					// pos is the number of notes added. If 20 older notes are prepended, the item
					// that was on top moves to index 20, and setSelection(20) brings it back to
					// the top.
					int pos = notes.size();
					NoteAd noteaddata3 = noteactivity.mAdapter;
					noteaddata3.prependNotes(notes);
					final ListView listView = noteactivity.mListView;
					// Keep the previously first visible message in place after older ones are added on top
					listView.setSelection(pos);
				}
			} else
			{
				ApiManager.getInstance().showErrorDialog(noteactivity, jResponse);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * scene picks the message: 1 announces a friend registration, and any other value announces a
	 * block and closes the screen. If not_user_key lists this thread's user, the
	 * already-registered warning replaces either message and the screen stays open.
	 */
	public static void handleFriendResult(NoteA noteactivity, int scene, JSONObject jResponse)
	{
		Utils.dismissProgress();
		try
		{
			if (jResponse.getInt("result") == 1)
			{
				JSONArray jArray = jResponse.getJSONArray("not_user_key");
				Toast toast = null;
				if (jArray != null)
				{
					int l = jArray.length();
					int i = 0;
					// Scans for the thread's userKey and stops at the first match, leaving toast
					// null when there is none.
					do
					{
						if (i >= l)
							break;
						if (jArray.getInt(i) == noteactivity.mNoteInfo.userKey)
						{
							toast = Toast.makeText(noteactivity, R.string.warn_aleady_regist, Toast.LENGTH_SHORT);
							break;
						}
						i++;
					} while (true);
				}
				if (toast == null)
					if (scene == 1)
					{
						toast = Toast.makeText(noteactivity, noteactivity.getString(R.string.regist_friend, new Object[] {
							noteactivity.mNoteInfo.nickName
						}), 0);
					} else
					{
						Toast.makeText(noteactivity, noteactivity.getString(R.string.block_friend, new Object[] {
							noteactivity.mNoteInfo.nickName
						}), 0).show();
						noteactivity.finish();
						return;
					}
				toast.show();
			} else
			{
				ApiManager.getInstance().showErrorDialog(noteactivity, jResponse);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void scrollToBottom(NoteA noteactivity)
	{
		ListView listView = noteactivity.mListView;
		NoteAd adapter = noteactivity.mAdapter;
		// The last row is at count minus one, which holds the newest message after a refresh.
		int pos = adapter.getCount() - 1;
		listView.setSelection(pos);
	}

	/**
	 * Dismisses the confirmation first, then shows progress and asks the server to delete the
	 * whole thread by its tgKey.
	 */
	public static void onDeleteConfirmed(NoteA noteactivity, DialogInterface dialog)
	{
		dialog.dismiss();
		Utils.showProgress(noteactivity);
		ApiManager apimanager = ApiManager.getInstance();
		int tgKey = noteactivity.mNoteInfo.tgKey;
		InquiryResponseListener inquiryResponseListener = new InquiryResponseListener(noteactivity, 1);
		apimanager.deleteTalk(tgKey, inquiryResponseListener);
	}

	/**
	 * Results 1 and -2 both clear the unread count. Other results and parse errors leave it
	 * unchanged.
	 */
	public static void handleReadResult(NoteA noteactivity, JSONObject jResponse)
	{
		try
		{
			int result = jResponse.getInt("result");
			if (result == -2 || result == 1)
				noteactivity.mNoteInfo.notReadCount = 0;
		}
		catch (Exception exception) { }
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent or a noteInfo extra, the activity closes at once and nothing else is
		// set up.
		if (intent == null || (mNoteInfo = (NoteInfo)intent.getParcelableExtra("noteInfo")) == null)
		{
			finish();
			return;
		}
		mMyUserInfo = ((BaseApplication)getApplication()).getMyUserInfo();
		// The title is the nickname followed by gender-specific age text in parentheses. Gender 1
		// selects the male format and any other value the female one.
		StringBuilder stringbuilder = (new StringBuilder()).append(mNoteInfo.nickName).append("(");
		String s;
		if (mNoteInfo.gender == 1)
			s = getString(R.string.get_male_age, new Object[] {
				Integer.valueOf(mNoteInfo.age)
			});
		else
			s = getString(R.string.get_female_age, new Object[] {
				Integer.valueOf(mNoteInfo.age)
			});
		setTitle(stringbuilder.append(s).append(")").toString());
		String s1 = getString(R.string.delete);
		// The title button is shown and wired only when the delete label is non-empty.
		if (!TextUtils.isEmpty(s1))
		{
			View view = findViewById(R.id.title_btn);
			((TextView)view.findViewById(R.id.tv)).setText(s1);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new BaseClickListener(this, 0));
		}
		setContentView(R.layout.a_note);
		UserInfo userInfo = ((BaseApplication)getApplication()).getMyUserInfo();
		// Only users with gender 1 see the per-message cost notice, filled with
		// Define.DEDUCT_RUBY_TALK_FIRST on a rounded background.
		if (userInfo.gender == 1)
		{
			AppCompatTextView textView = (AppCompatTextView)findViewById(R.id.tv_cost);
			textView.setVisibility(0);
			textView.setText(getString(R.string.message_cost, new Object[] {
				Integer.valueOf(Define.DEDUCT_RUBY_TALK_FIRST)
			}));
			textView.setBackground(Utils.createRoundedDrawable(this, 5, 0xffffcc55));
		}
		mMessageEdit = (EditText)findViewById(R.id.et);
		// All these views share onClick, which switches on the view id.
		int ids[] = {
			R.id.layout_sub, R.id.tv_send, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5
		};
		int i = 0;
		int j = ids.length;
		do
		{
			if (i >= j)
				break;
			findViewById(ids[i]).setOnClickListener(this);
			i++;
		} while (true);
		mAdapter = new NoteAd(this, mNoteInfo.tgKey);
		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);
		// Passing true skips the hasNext check and requests from tmKey 0, the newest page.
		loadMessages(true);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("msg.talk_write");
		intentfilter.addAction("msg.talk_read_update");
		intentfilter.addAction("msg.talk_delete");
		// Registration uses LocalBroadcastManager, so only broadcasts sent through it inside this
		// process reach NoteReceiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentfilter);
		(new Handler()).postDelayed(new NoteRunnable(this, 0), 5000L);
	}

	public static NoteInfo getNoteInfo(NoteA noteactivity)
	{
		return noteactivity.mNoteInfo;
	}

	public static NoteAd getAdapter(NoteA noteactivity)
	{
		return noteactivity.mAdapter;
	}

	/**
	 * A null selection is ignored; otherwise the file at the selected path is uploaded and the
	 * reply goes to the activity callback.
	 */
	@Override
	public final void onImageSelected(ImageData images)
	{
		if (images != null)
		{
			MultipartManager multipartmanager = new MultipartManager();
			ActivityCallback activitycallback = new ActivityCallback(this);
			multipartmanager.uploadFile(images.path, activitycallback);
		}
	}

	/**
	 * Asks for confirmation before deleting the thread; Cancel only closes the dialog.
	 */
	@Override
	public final void onRefresh()
	{
		PopupDialog popupdialog = new PopupDialog(this);
		popupdialog.setTitleRes(R.string.delete_note_title);
		popupdialog.setMessageRes(R.string.delete_note_message);
		popupdialog.setPositiveButton(R.string.delete, new DialogClickAction(this, 4));
		popupdialog.setNegativeButton(R.string.cancel, null);
		popupdialog.show();
	}

	/**
	 * Runs a picker only when nothing was denied: 999 picks an existing image and 998 captures a
	 * new one, matching the codes onClick requests.
	 */
	@Override
	public final void onPermissionResult(int requestCode, boolean deniedPermission, String permissions[])
	{
		if (!deniedPermission)
			switch (requestCode)
			{
			default:
				break;

			case 999:
				ImageSelector.getInstance().pickImage(this, this);
				break;

			case 998:
				ImageSelector.getInstance().captureImage(this, this);
				break;
			}
	}

	/**
	 * The clicked view's tag must hold the image URL; a view with no tag, or an empty one, opens
	 * nothing.
	 */
	public void launchImageViewer(View view)
	{
		String imageUrl = (String)view.getTag();
		if (!TextUtils.isEmpty(imageUrl))
		{
			Intent intent = new Intent(this, ImageViewerA.class);
			ImageViewerInfo imageViewerInfo = new ImageViewerInfo(imageUrl);
			intent.putExtra("imageInfo", imageViewerInfo);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.layout_sub: 
			Intent intent = new Intent(this, ReportA.class);
			intent.putExtra("userInfo", mNoteInfo);
			startActivity(intent);
			break;

		// Empty input shows a warning instead of sending; text is sent as type 0.
		case R.id.tv_send: 
			String content = mMessageEdit.getText().toString();
			if (!TextUtils.isEmpty(content))
				sendMessage(0, content);
			else
				Toast.makeText(this, R.string.warn_input_message, Toast.LENGTH_SHORT).show();
			break;

		case R.id.layout1: 
			// This button sends stamp type 1 through sendStamp.
			sendStamp(1);
			break;

		case R.id.layout2: 
			requestAppPermissions(999, new String[] {
				PermissionA.getStoragePermission()
			});
			break;

		case R.id.layout3: 
			// Capturing needs both camera and storage permission, requested together under code
			// 998.
			requestAppPermissions(998, new String[] {
				"android.permission.CAMERA", PermissionA.getStoragePermission()
			});
			break;

		case R.id.layout4: 
			PopupDialog popupdialog = new PopupDialog(this);
			popupdialog.setTitleRes(R.string.block_friend_title);
			// The nickname is HTML-escaped before insertion, so markup characters in it display
			// literally.
			popupdialog.setSpannedMessage(Html.fromHtml(getString(R.string.block_friend_message, new Object[] {
				TextUtils.htmlEncode(mNoteInfo.nickName)
			})));
			popupdialog.setPositiveButton(R.string.block, new DialogChoiceListener(this, 1));
			popupdialog.setNegativeButton(R.string.cancel, null);
			popupdialog.show();
			break;

		case R.id.layout5: 
			Utils.showProgress(this);
			ApiManager apimanager = ApiManager.getInstance();
			int userKey = mNoteInfo.userKey;
			BaseResponseHandler baseResponseHandler = new BaseResponseHandler(this, 2);
			apimanager.getUserInfo(userKey, baseResponseHandler);
			break;
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	/**
	 * State 0 is SCROLL_STATE_IDLE. With 8 of 30 rows visible and row 0 first, an older page
	 * loads. With 30 of 30 visible the whole list fits, so nothing loads.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView absListView, int state)
	{
		// Load older messages once scrolling stops at the top of a list that does not fit on screen
		if (state == 0 && mVisibleItemCount < mTotalItemCount && mFirstVisibleItem == 0)
			loadMessages(false);
	}

	/**
	 * Shows progress and sends the stamp type through addFriends with an array holding only this
	 * thread's user. The listener also receives the type.
	 */
	public final void sendStamp(int type)
	{
		Utils.showProgress(this);
		ApiManager apimanager = ApiManager.getInstance();
		int aint[] = {
			mNoteInfo.userKey
		};
		NoteResponseListener noteResponseListener = new NoteResponseListener(this, type);
		apimanager.addFriends(aint, type, noteResponseListener);
	}

	/**
	 * Posted to the list view, so the scroll runs on its UI thread after 300 ms.
	 */
	public final void scrollToLatest()
	{
		mListView.postDelayed(new NoteRunnable(this, 1), 300L);
	}

	/**
	 * A refresh always requests from tmKey 0. An older page is requested only while the adapter
	 * reports more, passing its first tmKey. Once hasNext is false, stopping at the top does
	 * nothing.
	 */
	public final void loadMessages(boolean scrollLatest)
	{
		if (scrollLatest || mAdapter.hasNext())
		{
			Utils.showProgress(this);
			ApiManager apimanager = ApiManager.getInstance();
			int tgKey = mNoteInfo.tgKey;
			int firstTmKey;
			if (scrollLatest)
				firstTmKey = 0;
			else
				firstTmKey = mAdapter.getFirstTmKey();
			apimanager.getTalkReadList(tgKey, firstTmKey, new ListResponseListener(0, this, scrollLatest));
		}
	}

	/**
	 * Sends without showing progress, passing the thread key, the sender's own key, the type and
	 * the text with the flag set to true.
	 */
	public final void sendMessage(int type, String message)
	{
		ApiManager apimanager = ApiManager.getInstance();
		int tgKey = mNoteInfo.tgKey;
		int senderKey = mMyUserInfo.userKey;
		NoteA noteactivity = this;
		ActivityResponseListener activityResponseListener = new ActivityResponseListener(noteactivity, 3);
		apimanager.writeTalk(tgKey, senderKey, type, message, true, activityResponseListener);
	}

}
