/*
 * Adapter for a list of note entries, each row showing a profile image, nickname, age, time ago,
 * distance, last message and an unread marker. Each row stores its ItemHolder, carrying the
 * current position, as its tag, and onClick walks up from the tapped icon to that tag to find the
 * note. The profile icon opens the image viewer, the note icon hands the note to OnNoteListener,
 * the live icon requests the user's info through ApiManager, and the trash icon asks for
 * confirmation before deletion is requested. The static methods take the adapter as a parameter;
 * requests show a progress indicator that the result methods dismiss.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.DialogSelectAction;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class NoteListAd extends BaseAdapter implements View.OnClickListener
{
    /**
     * Implemented by the owner: onNoteRemoved runs after the server confirms a deletion,
     * onNoteSelected when a note icon is tapped.
     */
    public interface OnNoteListener
    {
        void onNoteRemoved(int tgKey);
        void onNoteSelected(NoteInfo info);
    }




    /**
     * Stored as the row's tag; position is rewritten on every bind, so a recycled row maps back to
     * the note it currently shows.
     */
    public class ItemHolder
    {
        ImageView profileImage;
        ImageView noteImage;
        ImageView liveImage;
        ImageView trashImage;
        TextView messageText;
        TextView nickNameText;
        TextView ageText;
        TextView infoText;
        TextView countText;
        int position;
    }




    public static final int REQUEST_LIST_COUNT = 50;

    private Context mContext;
    private List<NoteInfo> mData;
    private boolean mHasNext;
    /**
     * Age text colors: index 0 for gender 1, index 1 for every other gender value.
     */
    private int[] mAgeColors;

    private OnNoteListener mNoteLinstener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder;

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.li_note, null);

            holder = new ItemHolder();

            holder.profileImage = convertView.findViewById(R.id.iv_profile);
            holder.noteImage = convertView.findViewById(R.id.iv_note);
            holder.liveImage = convertView.findViewById(R.id.iv_live);
            holder.trashImage = convertView.findViewById(R.id.iv_trash);

            holder.messageText = convertView.findViewById(R.id.tv_message);
            holder.nickNameText = convertView.findViewById(R.id.tv_nickname);
            holder.ageText = convertView.findViewById(R.id.tv_age);
            holder.infoText = convertView.findViewById(R.id.tv);
            holder.countText = convertView.findViewById(R.id.tv_new);

            // Listeners are set once at inflation; this one adapter handles all four icons and
            // tells them apart by view id.
            holder.profileImage.setOnClickListener(this);
            holder.noteImage.setOnClickListener(this);
            holder.liveImage.setOnClickListener(this);
            holder.trashImage.setOnClickListener(this);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.position = position;
        NoteInfo info = mData.get(position);

        // Gender 1 picks the first color and one icon set; any other value picks the second color
        // and the other set.
        if(info.gender == 1)
        {
            holder.ageText.setTextColor(mAgeColors[0]);
            holder.ageText.setText("(" + mContext.getString(R.string.get_male_age, info.age) + ")");
            holder.noteImage.setImageResource(R.drawable.ic_note3);
            holder.liveImage.setImageResource(R.drawable.ic_live1);
        }
        else
        {
            holder.ageText.setTextColor(mAgeColors[1]);
            holder.ageText.setText("(" + mContext.getString(R.string.get_female_age, info.age) + ")");
            holder.noteImage.setImageResource(R.drawable.ic_note2);
            holder.liveImage.setImageResource(R.drawable.ic_live);
        }

        Utils.loadImageWithGenderPlaceholder(info.gender, holder.profileImage, Define.IMAGE_URL_HOST + info.profileImage);
        holder.countText.setVisibility(info.notReadCount > 0 ? View.VISIBLE : View.GONE);
        holder.nickNameText.setText(info.nickName);
        holder.infoText.setText("(" + Utils.getTimeAgo(mContext, info.date) + ") " + Utils.parenthesize(info.distance));
        // Type 2 notes show a fixed image label instead of the message text.
        holder.messageText.setText(info.msgType == 2 ? mContext.getString(R.string.image) : info.msg);

        return convertView;
    }

    public NoteListAd(Context context, OnNoteListener listener)
    {
        mContext = context;
        mNoteLinstener = listener;
        mAgeColors = new int[]{context.getResources().getColor(R.color.male), mContext.getResources().getColor(R.color.female)};
    }

    /**
     * A new note goes to index 0 so the newest is on top; with no list yet, a new list is created
     * for it.
     */
    public final void addNote(NoteInfo info)
    {
        Objects.toString(info);

        if(mData == null)
        {
            mData = new ArrayList<>();
            mData.add(info);
        }
        else
        {
            mData.add(0, info);
        }

        notifyDataSetChanged();
    }

    /**
     * Further notes go to the end; with no list yet, the given list itself becomes the data.
     */
    public final void appendNotes(ArrayList<NoteInfo> list)
    {
        if (mData == null)
        {
            setNotes(list);
        }
        else
        {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first note with this tgKey; the break right after the removal stops the
     * for-each before it touches the changed list again. A list must already be set.
     */
    public final void removeNoteByTgKey(int tgKey)
    {
        for(NoteInfo info : mData)
        {
            if(info.tgKey == tgKey)
            {
                mData.remove(info);
                notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public final int getCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    public final List<NoteInfo> getNotes()
    {
        // The adapter's own list is returned, so changes a caller makes to it show up after the
        // next notifyDataSetChanged.
        return mData;
    }

    public final boolean hasNext()
    {
        return mHasNext;
    }

    public final void setNotes(ArrayList<NoteInfo> list)
    {
        mData = list;
        notifyDataSetChanged();
    }

    public final void setHasNext(boolean hasNext)
    {
        mHasNext = hasNext;
    }

    @Override
    public void onClick(View v)
    {
        // Walks from the tapped view up through its parents until one carries an ItemHolder tag,
        // which is the row view tagged in getView; any exception from the walk is caught and
        // ignored.
        View parent = v;
        int index = -1;

        try
        {
            do
            {
                if((parent.getTag() != null) && (parent.getTag() instanceof ItemHolder))
                {
                    index = ((ItemHolder) parent.getTag()).position;

                    break;
                }

                parent = (View) parent.getParent();
            } while(v.getParent() != null);
        }
        catch(Exception e)
        {

        }

        final NoteInfo info = mData.get(index);

        switch(v.getId())
        {
            case R.id.iv_live:
                if(info != null)
                {
                    // The progress indicator shown here is dismissed by onUserInfoResult.
                    Utils.showProgress(mContext);
                    ApiManager.getInstance().getUserInfo(info.userKey, new DispatchResponseListener(this, 1));
                }

                break;

            case R.id.iv_note:
                mNoteLinstener.onNoteSelected(info);

                break;

            case R.id.iv_profile:
                if(info != null && TextUtils.isEmpty(info.profileImage) == false)
                {
                    Intent intent = new Intent(mContext, ImageViewerA.class);
                    intent.putExtra("imageInfo", new ImageViewerInfo(Define.IMAGE_URL_HOST + info.profileImage));
                    mContext.startActivity(intent);
                }

                break;

            case R.id.iv_trash:
                if(info != null)
                {
                    PopupDialog popupDialog = new PopupDialog(mContext);
                    popupDialog.setTitleRes(R.string.delete_note_title);
                    popupDialog.setMessageRes(R.string.delete_note_message);
                    // The positive button gets an action object holding this adapter and the note;
                    // the negative button only closes the dialog.
                    popupDialog.setPositiveButton(R.string.delete, new DialogSelectAction(this, info, 4));
                    popupDialog.setNegativeButton(R.string.cancel, null);
                    popupDialog.show();
                }

                break;
        }
    }

    /**
     * Shows progress and sends deleteTalk for the note's tgKey; the response listener carries the
     * adapter, dialog and note so the result can close the dialog and report the removal.
     */
    public static void requestDelete(NoteListAd ad, NoteInfo info, DialogInterface dialogInterface)
    {
        Utils.showProgress(ad.mContext);
        ApiManager.getInstance().deleteTalk(info.tgKey, new ItemResponseListener(ad, dialogInterface, info, 1));
    }

    /**
     * Dialog and progress are dismissed before the result is read, so both close on success,
     * server error and parse failure alike. The list itself is not changed here; removal is left
     * to onNoteRemoved.
     */
    public static void onDeleteResult(NoteListAd ad, DialogInterface dialogInterface, NoteInfo info, JSONObject rootObject)
    {
        dialogInterface.dismiss();
        Utils.dismissProgress();

        try
        {
            if(rootObject.getInt("result") == 1)
            {
                ad.mNoteLinstener.onNoteRemoved(info.tgKey);
            }
            else
            {
                ApiManager.getInstance().showErrorDialog(ad.mContext, rootObject);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On result 1 a UserInfo is built from the "user" object and broadcast as an invite request;
     * any other result shows the server's error dialog.
     */
    public static void onUserInfoResult(NoteListAd ad, JSONObject rootObject)
    {
        Utils.dismissProgress();

        try
        {
            if(rootObject.getInt("result") == 1)
            {
                Utils.broadcastInviteRequest(ad.mContext, new UserInfo(rootObject.getJSONObject("user")));
            }
            else
            {
                ApiManager.getInstance().showErrorDialog(ad.mContext, rootObject);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
