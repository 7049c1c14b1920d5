/*
 * Backs a chat-style list of notes exchanged in one conversation (mTgKey), drawing each row as
 * either the signed-in user's bubble or the other user's bubble with a profile image. setData or
 * prependNotes load the list and rebuild mDateMap, which maps a position to the date header shown
 * above the first note of each day; appendNote adds one note and extends that map. While binding
 * text notes, getView reads a cached translation from the local NoteDao or calls
 * requestTranslation, whose response reaches applyTranslateResult, which stores the text on the
 * note and in the database and redraws. mCalendar is shared by getView, appendNote and
 * rebuildDateMap, and each sets its time before reading it.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.db.AppDataBase;
import com.drareza.quickcam.db.NoteEntity;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NoteAd extends BaseAdapter implements View.OnClickListener
{
    /**
     * Handles a translation response for the position key translateKey. A status other than 200,
     * or a result other than 1, returns without removing the key from mTranslateMap, so
     * requestTranslation does nothing for that position while the key remains. On success the text
     * is stored on the note, written to the NoteDao row for this tgKey and tmKey, and the list is
     * redrawn so getView shows it.
     */
    public static void applyTranslateResult(NoteAd ad, String translateKey, JSONObject rootObject, int resultCode)
    {
        if(resultCode != 200)
        {
            return;
        }

        try
        {
            if(rootObject.getInt("result") == 1)
            {
                // The note is found by the tmKey stored for translateKey, so notes prepended since
                // the request went out do not move the result to a different note.
                String tmKey = ad.mTranslateMap.get(translateKey);
                NoteInfo noteInfo = null;

                // There is no break, so if several notes share the tmKey, the last one in the list
                // receives the translation.
                for(NoteInfo item : ad.mData)
                {
                    if(String.valueOf(item.tmKey).equals(tmKey))
                    {
                        noteInfo = item;
                    }
                }

                // A note deleted since the request went out leaves nothing to translate.
                if(noteInfo == null)
                {
                    ad.mTranslateMap.remove(translateKey);
                    return;
                }

                // Html.fromHtml turns markup and entities in the returned text into plain text
                // before it is shown and saved.
                noteInfo.translateMsg = Html.fromHtml(rootObject.getString("tmsg")).toString();

                NoteEntity entity = new NoteEntity();
                entity.tgkey = ad.mTgKey;
                entity.tmkey = noteInfo.tmKey;
                entity.translateString = noteInfo.translateMsg;
                AppDataBase.getInstance(ad.mContext).getNoteDao().update(entity);

                ad.mTranslateMap.remove(translateKey);

                ad.notifyDataSetChanged();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }




    public static final int REQUEST_LIST_COUNT = 50;

    private Context mContext;
    private List<NoteInfo> mData;
    private boolean mHasNext;
    /**
     * Key of the signed-in user, read in the constructor; a note whose userKey matches is drawn on
     * the "my" side.
     */
    private int mMyUserKey;
    /**
     * Conversation key, used together with a note's tmKey to find and write its translation row.
     */
    private int mTgKey;

    /**
     * Positions (as strings) with a translation in flight; the value is the requested note's tmKey
     * as a string.
     */
    private Map<String, String> mTranslateMap;
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;
    /**
     * Position to formatted date header; null until setData or prependNotes calls rebuildDateMap,
     * so appendNote needs one of them to run first.
     */
    private Map<Integer, String> mDateMap;
    /**
     * Day-of-year of the last note that received a header; it starts at 0, which no DAY_OF_YEAR
     * value (1 to 366) equals.
     */
    private int mPrevDayOfYear;
    /**
     * Two language codes set by setLanguages; both entries stay null until then.
     */
    private String[] mLanguages;
    /**
     * True only when setLanguages got two different non-empty codes; while false, getView never
     * reads or requests translations.
     */
    private boolean mTranslateNeeded;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder;

        // Each new row inflates the date header and both bubble layouts once; binding then only
        // toggles which bubble is visible, so a recycled row can switch sides.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.li_note_detail, null);

            holder = new ItemHolder();

            holder.dateView = convertView.findViewById(R.id.layout1);
            holder.myView = convertView.findViewById(R.id.layout2);
            holder.targetView = convertView.findViewById(R.id.layout3);

            MyItemHolder myItemHolder = new MyItemHolder();
            View v = holder.myView;
            myItemHolder.timeText = (TextView) v.findViewById(R.id.tv_time);
            myItemHolder.messageText = (TextView) v.findViewById(R.id.tv_message);
            myItemHolder.messageImage = (ImageView) v.findViewById(R.id.iv);
            myItemHolder.translateMessageText = (TextView) v.findViewById(R.id.tv1);
            myItemHolder.textLayout = v.findViewById(R.id.layout);

            holder.myItemHolder = myItemHolder;

            TargetItemHolder targetItemHolder = new TargetItemHolder();
            v = holder.targetView;
            targetItemHolder.profileImage = (ImageView) v.findViewById(R.id.iv_profile);
            targetItemHolder.timeText = (TextView) v.findViewById(R.id.tv_time);
            targetItemHolder.messageText = (TextView) v.findViewById(R.id.tv_message);
            targetItemHolder.messageImage = (ImageView) v.findViewById(R.id.iv);
            targetItemHolder.translateMessageText = (TextView) v.findViewById(R.id.tv1);
            targetItemHolder.textLayout = v.findViewById(R.id.layout);

            holder.targetItemHolder = targetItemHolder;

            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) convertView.getTag();
        }

        NoteInfo info = getItem(position);
        NoteInfo prevInfo = position > 0 ? getItem(position - 1) : null;
        NoteInfo nextInfo = position < getCount() - 1 ? getItem(position + 1) : null;
        String date = mDateMap.get(position);

        // A note is grouped with the one above when both have the same sender.
        boolean grouped = prevInfo != null && prevInfo.userKey == info.userKey;
        int marginInDp;

        // Set now so the time label formatted at the end of either branch uses this note's date.
        mCalendar.setTimeInMillis(info.date);

        // Top margin is 15dp when a date header is shown or the sender changes, and 5dp between
        // consecutive notes from one sender on the same day.
        if(TextUtils.isEmpty(date) == false)
        {
            TextView dateText = holder.dateView.findViewById(R.id.tv_date);
            dateText.setText(date);
            holder.dateView.setVisibility(View.VISIBLE);
            marginInDp = 15;
        }
        else
        {
            holder.dateView.setVisibility(View.GONE);

            if(grouped)
            {
                marginInDp = 5;
            }
            else
            {
                marginInDp = 15;
            }
        }

        // The time label appears only on the last note of a run: the next note is missing, from
        // the other sender, or 60000 ms or more later. Example: same sender at 10:00:00 and
        // 10:00:40 gives no time on the first and a time on the second; with the second at
        // 10:01:10, both show one.
        boolean useTime = (nextInfo == null || info.userKey != nextInfo.userKey || nextInfo.date - info.date >= 60000L);

        if(info.userKey == mMyUserKey)
        {
            holder.myView.setTag(position);
            holder.myView.setVisibility(View.VISIBLE);
            holder.targetView.setVisibility(View.GONE);
            applyTopMargin(marginInDp, holder.myView);

            // A note from the same sender less than 60000 ms after the previous one uses the
            // continuation bubble background.
            boolean myContinuous = grouped && info.date - prevInfo.date < 60000;

            MyItemHolder myItemHolder = (MyItemHolder) holder.myItemHolder;

            // Only type 0 (text) and type 2 (image) set up the bubble content.
            switch(info.msgType)
            {
                case 0:
                    myItemHolder.messageImage.setVisibility(View.GONE);
                    myItemHolder.messageText.setVisibility(View.VISIBLE);
                    myItemHolder.messageText.setText(info.msg);

                    // The translation comes first from the note itself, then from the database
                    // row, and only otherwise from a new request.
                    if(TextUtils.isEmpty(info.translateMsg))
                    {
                        if(mTranslateNeeded)
                        {
                            NoteEntity request = AppDataBase.getInstance(mContext).getNoteDao().findByTgkeyAndTmkey(mTgKey, info.tmKey);

                            // No row, or a row with empty text, means nothing is cached: a row
                            // holding only the keys is inserted and a request is sent;
                            // applyTranslateResult later fills translateString through update.
                            if(request == null || TextUtils.isEmpty(request.translateString))
                            {
                                request = new NoteEntity();
                                request.tgkey = mTgKey;
                                request.tmkey = info.tmKey;
                                AppDataBase.getInstance(mContext).getNoteDao().insert(request);

                                // Own notes pass mLanguages[0] as the first argument and
                                // mLanguages[1] as source; the other user's notes pass the two in
                                // reverse order.
                                requestTranslation(mLanguages[0], position, mLanguages[1], info.msg);

                                myItemHolder.translateMessageText.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Copying the cached text onto the note lets later binds of this
                                // row skip the database lookup.
                                info.translateMsg = request.translateString;
                                myItemHolder.translateMessageText.setText(info.translateMsg);
                                myItemHolder.translateMessageText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            myItemHolder.translateMessageText.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        myItemHolder.translateMessageText.setText(info.translateMsg);
                        myItemHolder.translateMessageText.setVisibility(View.VISIBLE);
                    }

                    myItemHolder.textLayout.setBackgroundResource(myContinuous ? R.drawable.bg_note_me_2 : R.drawable.bg_note_me);

                    break;

                case 2:
                    myItemHolder.messageText.setVisibility(View.GONE);
                    myItemHolder.translateMessageText.setVisibility(View.GONE);
                    myItemHolder.messageImage.setVisibility(View.VISIBLE);
                    // The image view's tag holds the full URL built from Define.IMAGE_URL_HOST and
                    // the stored path.
                    myItemHolder.messageImage.setTag(Define.IMAGE_URL_HOST + info.msg);
                    Utils.loadImage(Define.IMAGE_URL_HOST + info.msg, myItemHolder.messageImage);

                    break;
            }

            myItemHolder.timeText.setText(useTime ? mTimeFormat.format(mCalendar.getTime()) : "");
        }
        else
        {
            holder.myView.setVisibility(View.GONE);
            // onClick reads this position from the profile image's parent, so iv_profile must stay
            // a direct child of this view.
            holder.targetView.setTag(position);
            holder.targetView.setVisibility(View.VISIBLE);
            applyTopMargin(marginInDp, holder.targetView);

            boolean targetContinuous = grouped && info.date - prevInfo.date < 60000;

            TargetItemHolder targetItemHolder = (TargetItemHolder) holder.targetItemHolder;

            switch(info.msgType)
            {
                case 0:
                    targetItemHolder.profileImage.setOnClickListener(this);
                    targetItemHolder.messageImage.setVisibility(View.GONE);
                    targetItemHolder.messageText.setVisibility(View.VISIBLE);
                    targetItemHolder.messageText.setText(info.msg);

                    if(TextUtils.isEmpty(info.translateMsg))
                    {
                        if(mTranslateNeeded)
                        {
                            NoteEntity request = AppDataBase.getInstance(mContext).getNoteDao().findByTgkeyAndTmkey(mTgKey, info.tmKey);

                            if(request == null || TextUtils.isEmpty(request.translateString))
                            {
                                request = new NoteEntity();
                                request.tgkey = mTgKey;
                                request.tmkey = info.tmKey;
                                AppDataBase.getInstance(mContext).getNoteDao().insert(request);

                                requestTranslation(mLanguages[1], position, mLanguages[0], info.msg);

                                targetItemHolder.translateMessageText.setVisibility(View.GONE);
                            }
                            else
                            {
                                info.translateMsg = request.translateString;
                                targetItemHolder.translateMessageText.setText(info.translateMsg);
                                targetItemHolder.translateMessageText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            targetItemHolder.translateMessageText.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        targetItemHolder.translateMessageText.setText(info.translateMsg);
                        targetItemHolder.translateMessageText.setVisibility(View.VISIBLE);
                    }

                    break;

                case 2:
                    targetItemHolder.messageText.setVisibility(View.GONE);
                    targetItemHolder.translateMessageText.setVisibility(View.GONE);
                    targetItemHolder.messageImage.setVisibility(View.VISIBLE);
                    targetItemHolder.messageImage.setTag(Define.IMAGE_URL_HOST + info.msg);
                    Utils.loadImage(Define.IMAGE_URL_HOST + info.msg, targetItemHolder.messageImage);

                    break;
            }

            targetItemHolder.timeText.setText(useTime ? mTimeFormat.format(mCalendar.getTime()) : "");

			// On a continuation the profile image is INVISIBLE rather than GONE, so it keeps its
			// space and the bubble lines up with the one above.
			if(targetContinuous)
            {
                targetItemHolder.profileImage.setVisibility(View.INVISIBLE);
                targetItemHolder.textLayout.setBackgroundResource(R.drawable.bg_note_target_2);
            }
			else
            {
                targetItemHolder.textLayout.setBackgroundResource(R.drawable.bg_note_target);
                targetItemHolder.profileImage.setVisibility(View.VISIBLE);
                targetItemHolder.profileImage.setOnClickListener(this);
                Utils.loadImageWithGenderPlaceholder(info.gender, targetItemHolder.profileImage, Define.IMAGE_URL_HOST + info.profileImage);
            }
        }

        return convertView;
    }

    /**
     * mData and mDateMap stay null until setData or prependNotes runs; the signed-in user's key is
     * read from BaseApplication here.
     */
    public NoteAd(Context context, int tgKey)
    {
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd E요일", Locale.KOREAN);
        mTimeFormat = new SimpleDateFormat("a hh:mm");
        mLanguages = new String[2];
        mTranslateMap = new HashMap<>();

        mContext = context;
        mMyUserKey = ((BaseApplication) mContext.getApplicationContext()).getMyUserInfo().userKey;
        mTgKey = tgKey;
    }

    /**
     * The header is stored at getCount() before the add, which is the index the new note takes; it
     * appears only when the note's day-of-year differs from that of the last note added or
     * rebuilt.
     */
    public final void appendNote(NoteInfo noteInfo)
    {
        mCalendar.setTimeInMillis(noteInfo.date);
        int dayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);

        if (dayOfYear != mPrevDayOfYear)
        {
            mPrevDayOfYear = dayOfYear;
            mDateMap.put(getCount(), mDateFormat.format(mCalendar.getTime()));
        }

        mData.add(noteInfo);
        notifyDataSetChanged();
    }

    /**
     * Prepending shifts every position, so the whole date map is rebuilt rather than adjusted;
     * with no list yet, the given list itself becomes the data.
     */
    public final void prependNotes(ArrayList<NoteInfo> list)
    {
        if(mData == null)
        {
            setData(list);
        }
        else
        {
            mData.addAll(0, list);
            rebuildDateMap();
            notifyDataSetChanged();
        }
    }

    /**
     * With zero notes the map is left empty.
     */
    public final void rebuildDateMap()
    {
        int count = getCount();

        mDateMap = new HashMap<>();

        // start over so the first note always gets a date header
        mPrevDayOfYear = 0;

        if (count > 0)
        {
            NoteInfo data;
            int dayOfYear;

            // Only the day-of-year is compared. Example: notes on days 100, 100 and 101 give
            // headers at positions 0 and 2.
            for (int i = 0; i < count; ++i)
            {
                data = mData.get(i);
                mCalendar.setTimeInMillis(data.date);
                dayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);

                if (dayOfYear != mPrevDayOfYear)
                {
                    mPrevDayOfYear = dayOfYear;
                    mDateMap.put(i, mDateFormat.format(mCalendar.getTime()));
                }
            }
        }
    }

    /**
     * Returns the tmKey of the first note, or 0 when no list is set; a set list must be non-empty,
     * since get(0) runs without a size check.
     */
    public final int getFirstTmKey()
    {
        int firstTmKey = 0;

        if(mData != null)
        {
            NoteInfo data = mData.get(0);

            if(data != null)
            {
                firstTmKey = data.tmKey;
            }
        }

        return firstTmKey;
    }

    @Override
    public final NoteInfo getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public final int getCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public final long getItemId(int position)
    {
        // The row id is the position itself.
        return position;
    }

    /**
     * Same as getFirstTmKey for the last note; a set list must be non-empty, since the index is
     * getCount() - 1.
     */
    public final int getLastTmKey()
    {
        int lastTmKey = 0;

        if(mData != null)
        {
            NoteInfo data = mData.get(getCount() - 1);

            if(data != null)
            {
                lastTmKey = data.tmKey;
            }
        }

        return lastTmKey;
    }

    public final boolean hasNext()
    {
        return mHasNext;
    }

    /**
     * Only the first call for a given position sends a request; later calls find the key in
     * mTranslateMap and do nothing until applyTranslateResult removes it. The callback receives
     * the same key.
     */
    public final void requestTranslation(String lp, int index, String source, String message)
    {
        String key = String.valueOf(index);

        if(mTranslateMap.containsKey(key) == false)
        {
            mTranslateMap.put(key, String.valueOf(getItem(index).tmKey));
            ApiManager.getInstance().translateText(lp, source, message, String.valueOf(index), (response, status) -> applyTranslateResult(this, key, response, status));
        }
    }

    /**
     * The caller's list object is kept, so later appendNote and prependNotes add to it; the date
     * map is rebuilt before the redraw so getView finds its headers.
     */
    public final void setData(ArrayList<NoteInfo> data)
    {
        mData = data;
        rebuildDateMap();
        notifyDataSetChanged();
    }

    public final void setHasNext(boolean hasNext)
    {
        mHasNext = hasNext;
    }

    /**
     * A null or empty code leaves both previous codes and mTranslateNeeded unchanged; two equal
     * codes, such as "ko" and "ko", turn translation off.
     */
    public final void setLanguages(String language1, String language2)
    {
        if(TextUtils.isEmpty(language1) == false && TextUtils.isEmpty(language2) == false)
        {
            mLanguages[0] = language1;
            mLanguages[1] = language2;
            mTranslateNeeded = language1.equals(language2) == false;
        }
    }

    /**
     * Converts dp to pixels using display density, e.g. 15dp at density 2.0 gives 30px; v's layout
     * params must be LinearLayout.LayoutParams or the cast throws.
     */
    public final void applyTopMargin(int dp, View v)
    {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()), 0, 0);
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v)
    {
        // The viewer opens only when the note has a non-empty profile image path.
        switch(v.getId())
        {
            case R.id.iv_profile:
                int position = (int) ((View) v.getParent()).getTag();
                NoteInfo info = getItem(position);

                if(TextUtils.isEmpty(info.profileImage) == false)
                {
                    Intent intent = new Intent(mContext, ImageViewerA.class);
                    intent.putExtra("imageInfo", new ImageViewerInfo(Define.IMAGE_URL_HOST + info.profileImage));
                    mContext.startActivity(intent);
                }

                break;
        }
    }

    /**
     * Views shared by both bubble kinds; TargetItemHolder adds the profile image.
     */
    public class BaseHolder
    {
        TextView timeText;
        TextView messageText;
        ImageView messageImage;
        TextView translateMessageText;
        View textLayout;
    }

    public class MyItemHolder extends BaseHolder
    {

    }

    public class TargetItemHolder extends BaseHolder
    {
        ImageView profileImage;
    }

    /**
     * One per row view, stored as its tag; holds the header view, both bubbles and their holders.
     */
    public class ItemHolder
    {
        View dateView;
        View myView;
        View targetView;
        MyItemHolder myItemHolder;
        TargetItemHolder targetItemHolder;
    }
}
