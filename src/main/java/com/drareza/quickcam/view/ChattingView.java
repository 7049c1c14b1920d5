package com.drareza.quickcam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chat of the call screen: the message list and, while the chat has the focus, an input row.
 * When both languages are known and differ, every message is also shown translated.
 */
public class ChattingView extends LinearLayout implements View.OnClickListener
{
	private final ListView mListView;
	private final ChattingAdapter mAdapter;
	private final LinearLayout mInputLayout;
	private final EditText mInputEdit;
	private OnMessageListener mListener;
	private String mMyLang;
	private String mUserLang;
	private boolean mIsFocused;
	
	public ChattingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		
		mListView = new ListView(context);
		mListView.setDivider(null);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		mAdapter = new ChattingAdapter(this);
		mListView.setAdapter(mAdapter);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		mInputLayout = new LinearLayout(context);
		mInputLayout.setVisibility(GONE);
		mInputEdit = new EditText(context);
		mInputEdit.setSingleLine(true);
		mInputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		mInputLayout.addView(mInputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageButton sendButton = new ImageButton(context);
		sendButton.setImageResource(android.R.drawable.ic_menu_send);
		sendButton.setOnClickListener(this);
		mInputLayout.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public static ChattingAdapter getAdapter(ChattingView aView)
	{
		return aView.mAdapter;
	}
	
	public static ListView getListView(ChattingView aView)
	{
		return aView.mListView;
	}
	
	@Override
	public void onClick(View v)
	{
		String message = mInputEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(message) && mListener != null)
		{
			mListener.onSendMessage(message);
			mInputEdit.setText("");
		}
	}
	
	public void addMessage(String aNickName, String aMessage, int aGender, boolean aIsMe)
	{
		ChatMessage item = new ChatMessage(aNickName, aMessage, aGender, aIsMe);
		mAdapter.items.add(item);
		mAdapter.notifyDataSetChanged();
		post(new ViewTask(mAdapter, 0));
		
		if (needsTranslation())
		{
			// My messages translate from my language to the partner's, received ones the other way.
			String source = aIsMe ? mMyLang : mUserLang;
			String target = aIsMe ? mUserLang : mMyLang;
			ApiManager.getInstance().translateText(source, target, aMessage, String.valueOf(mAdapter.items.size() - 1), mAdapter);
		}
	}
	
	public void setLanguages(String aMyLang, String aUserLang)
	{
		mMyLang = aMyLang;
		mUserLang = aUserLang;
	}
	
	public boolean needsTranslation()
	{
		return !TextUtils.isEmpty(mMyLang) && !TextUtils.isEmpty(mUserLang) && !mMyLang.equals(mUserLang);
	}
	
	/**
	 * Giving the chat the focus shows the input row with the keyboard; taking it away hides both and
	 * hands the focus back to the call.
	 */
	public void setFocus(boolean aFocus)
	{
		mIsFocused = aFocus;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (aFocus)
		{
			mInputLayout.setVisibility(VISIBLE);
			mInputEdit.requestFocus();
			imm.showSoftInput(mInputEdit, InputMethodManager.SHOW_IMPLICIT);
			if (mListener != null)
			{
				mListener.onOverlayIdle();
			}
		}
		else
		{
			imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
			mInputEdit.clearFocus();
			mInputLayout.setVisibility(GONE);
			if (mListener != null)
			{
				mListener.onOverlayOpened();
			}
		}
	}
	
	@Override
	public boolean isFocused()
	{
		return mIsFocused;
	}
	
	public void setOnMessageListener(OnMessageListener aListener)
	{
		mListener = aListener;
	}
	
	public interface OnMessageListener extends IFocusChangeListener
	{
		public void onSendMessage(String message);
	}
	
	static final class ChatMessage
	{
		final String nickName;
		final String message;
		final int gender;
		final boolean isMe;
		String translatedMessage;
		
		ChatMessage(String nickName, String message, int gender, boolean isMe)
		{
			this.nickName = nickName;
			this.message = message;
			this.gender = gender;
			this.isMe = isMe;
		}
	}
	
	public static final class ChattingAdapter extends BaseAdapter implements JsonAsync.JsonAsyncListener
	{
		public final ChattingView chattingView;
		final ArrayList<ChatMessage> items = new ArrayList<>();
		
		public ChattingAdapter(ChattingView chattingView)
		{
			this.chattingView = chattingView;
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			ChatMessage item = items.get(position);
			String text = item.nickName + " : " + item.message;
			if (!TextUtils.isEmpty(item.translatedMessage))
			{
				text += "\n" + item.translatedMessage;
			}
			tv.setText(text);
			tv.setGravity(item.isMe ? Gravity.END : Gravity.START);
			tv.setTextColor(parent.getResources().getColor(item.gender == 1 ? R.color.male : R.color.female));
			return tv;
		}
		
		@Override
		public void onJsonResult(JSONObject response, int httpStatus)
		{
			try
			{
				// extra carries the position the translation belongs to.
				if (response.getInt("result") == 1)
				{
					items.get(Integer.parseInt(response.getString("extra"))).translatedMessage = response.getString("tmsg");
					notifyDataSetChanged();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
