/*
 * Shows the user's own lists in one tab view with three top tabs: notes (conversations), live
 * history and friends, where the friends tab has two sub-tabs. A click sets the tab index, and
 * selectTab swaps the shared list's adapter and notice text, then calls loadData. loadData asks
 * ApiManager for the matching list and passes this instance to the response listener; the static
 * handle…Result methods then fill the adapters, replacing on reload and appending when paging.
 * Unread note counts are summed from the note adapter and sent as a local broadcast after each
 * change. While a note detail screen opened from here is showing, incoming notes are ignored.
 */
package com.drareza.quickcam.tabcontent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.LoginResultListener;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.ListResponseListener;
import com.drareza.quickcam.activity.NoteA;
import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.ad.LiveHistoryAd;
import com.drareza.quickcam.ad.NoteListAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.db.AppDataBase;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.LiveHistoryInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ScrollListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TcMy extends Tc implements
        ScrollListView.OnListRequestListener,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        NoteListAd.OnNoteListener {

    private ScrollListView mListView;
    private TextView mNoticeText;
    private View mSubLayout;
    private View mSelectedView;
    private View mSubSelectedView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private NotificationManager mNotificationManager;

    /**
     * Top tab index: 0 is notes, 1 is live history, and any other value is friends. loadData and
     * selectTab both branch on it, so it must be set before selectTab runs.
     */
    private int mSelectedPosition;
    /**
     * Friends sub-tab index: 0 for layout1 and 1 for layout2. loadData compares it with the friend
     * adapter's stored type before it fetches another page.
     */
    private int mSubSelectedPosition;
    private NoteListAd mNoteListAd;
    private LiveHistoryAd mLiveHistoryAd;
    private FriendAd mFriendAd;
    /**
     * Static, so it is shared by every instance and can be set before this tab loads. A positive
     * key makes the next note-list result open that conversation, and the key is reset to 0
     * afterwards.
     */
    private static int mChatKey;
    /**
     * Set when a note detail screen is launched and cleared when its result arrives; onNewNote
     * does nothing while it is true.
     */
    private boolean mIsShowDetail;

    private final int RC_NOTE_DETAIL = 98;

    public TcMy(Context context,
                AttributeSet attrs) {
        super(context,
                attrs);

        this.mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The three adapters are built here and never reassigned in this class, so loadData and
        // the result handlers can use them before initViews runs.
        this.mNoteListAd = new NoteListAd(context,
                this);
        this.mLiveHistoryAd = new LiveHistoryAd(context);
        this.mFriendAd = new FriendAd(context);
    }

    public static void setChatKey(int key) {
        TcMy.mChatKey = key;
    }

    @Override
    public final void onNoteRemoved(int tgKey) {
        // Removals only matter while the note tab is showing. The total is broadcast even when it
        // drops to 0, whereas updateUnreadCount sends nothing for an empty list.
        if (this.mSelectedPosition == 0) {
            if (this.mNoteListAd != null) {
                this.mNoteListAd.removeNoteByTgKey(tgKey);

                // 읽지 않은 쪽지 개수 합계
                List<NoteInfo> noteList = this.mNoteListAd.getNotes();
                int totalCount = 0;

                if (noteList != null) {
                    for (NoteInfo info : noteList) {
                        totalCount += info.notReadCount;
                    }
                }

                broadcastNoteCount(totalCount);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // Paging request: loadData(false) continues from the number of rows already held.
        loadData(false);
    }

    @Override
    public final void onNoteSelected(NoteInfo noteInfo) {
        Objects.toString(noteInfo);

        if (noteInfo != null) {
            // Set before launching so that onNewNote skips incoming notes while the detail screen
            // is open; handleActivityResult clears it.
            this.mIsShowDetail = true;
            // Removes the notification posted under this note's tgKey id.
            this.mNotificationManager.cancel(noteInfo.tgKey);

            Intent intent = new Intent(getContext(), NoteA.class);
            // If a NoteA is already in the task, the activities above it are cleared instead of
            // stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("noteInfo", noteInfo);

            ((MainA)getContext()).startActivityForResult(intent, RC_NOTE_DETAIL);
        }
    }

    @Override
    public final void onRefresh() {
        loadData(true);
    }

    @Override
    public final void initViews() {
        this.mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        this.mListView = findViewById(R.id.list);
        this.mSubLayout = findViewById(R.id.layout_sub);
        this.mNoticeText = findViewById(R.id.tv);
        this.mNoticeText.setPaintFlags(this.mNoticeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The list shows the empty view whenever the current adapter has no rows.
        this.mListView.setEmptyView(findViewById(R.id.empty));
        this.mListView.setOnListRequestListener(this);

        this.mSwipeRefreshLayout.setColorSchemeColors(0x54C7D9,
                0xFF7EB6);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);

        // tv1 to tv3 are the top tabs; layout1 and layout2 are the friends sub-tabs.
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv3).setOnClickListener(this);

        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);

        // Applies the stored tab index, then marks layout1 as the selected sub-tab to match the
        // default sub-tab index of 0.
        setSubTabIndex(this.mSelectedPosition);
        selectSubTab(findViewById(R.id.layout1));
    }

    @Override
    public final void handleActivityResult(int requestCode,
                                           int resultCode,
                                           Intent data) {
        switch (requestCode) {
            case RC_NOTE_DETAIL:
                this.mIsShowDetail = false;
                break;
        }
    }

    @Override
    public final void onVisible() {
    }

    @Override
    public void onClick(View v) {
        // Sub-tab clicks break out of the switch to highlight the sub-tab and reload. Top-tab
        // clicks return after selectTab, which reloads by itself only when a different tab view
        // was chosen.
        switch (v.getId()) {
            case R.id.layout1: {
                this.mSubSelectedPosition = 0;
                break;
            }
            case R.id.layout2: {
                this.mSubSelectedPosition = 1;
                break;
            }
            case R.id.tv1: {
                this.mSelectedPosition = 0;
                selectTab(v);
                return;
            }
            case R.id.tv2: {
                this.mSelectedPosition = 1;
                selectTab(v);
                return;
            }
            case R.id.tv3: {
                this.mSelectedPosition = 2;
                selectTab(v);
                return;
            }
            default:
                return;
        }

        selectSubTab(v);
        loadData(true);
    }

    @Override
    public void setSubTabIndex(int index) {
        // Before init, the index is only stored for initViews to apply. After init, indices 0 to 2
        // select the matching tab view, and any other index is ignored.
        if (!mIsInit) {
            this.mSelectedPosition = index;
        } else {
            int id = 0;

            switch (index) {
                case 0: {
                    id = R.id.tv1;
                    break;
                }
                case 1: {
                    id = R.id.tv2;
                    break;
                }
                case 2: {
                    id = R.id.tv3;
                    break;
                }
                default:
                    return;
            }

            selectTab(findViewById(id));
        }
    }

    @Override
    public final void loadData(boolean isReload) {
        switch (this.mSelectedPosition) {
            case 0: {
                // A reload asks from offset 0, while paging passes the count already held: with 20
                // notes loaded, the request starts after those 20. Paging stops once hasNext is
                // false.
                if (isReload || this.mNoteListAd.hasNext()) {
                    Utils.showProgress(getContext());

                    ApiManager.getInstance().getTalkList(!isReload ? this.mNoteListAd.getCount() : 0,
                            new MyResponseListener(
                                    this,
                                    isReload));
                }
                break;
            }
            case 1: {
                // The live history request carries no offset, so paging and reload send the same
                // call.
                if (isReload || this.mLiveHistoryAd.getHasNext()) {
                    Utils.showProgress(getContext());
                    ApiManager.getInstance().getLiveHistoryList(
                            new LoginResultListener(
                                    this,
                                    isReload,
                                    1));
                }
                break;
            }
            default:
                // && binds tighter than ||, so a reload always runs. Paging also needs the
                // adapter's stored type to equal the current sub-tab, so rows loaded for one
                // sub-tab are never extended with the other's.
                if (isReload || this.mSubSelectedPosition == this.mFriendAd.getType() && this.mFriendAd.hasNext()) {
                    Utils.showProgress(getContext());
                    // Sub-tab 0 sends 1 as the list kind, and sub-tab 1 sends 0.
                    ApiManager.getInstance().getFriendList(this.mSubSelectedPosition == 0 ? 1 : 0,
                            !isReload ? this.mFriendAd.getCount() : 0,
                            new ListResponseListener(
                                    1,
                                    this,
                                    isReload));
                }
                break;
        }
    }

    public final void selectTab(View selectedView) {
        // Clicking the already-selected tab does nothing, not even a reload. The caller must
        // update mSelectedPosition first, because the branch below reads it.
        if (this.mSelectedView != selectedView) {
            if (this.mSelectedView != null) {
                this.mSelectedView.setSelected(false);
            }
            this.mSelectedView = selectedView;
            this.mSelectedView.setSelected(true);

            switch (this.mSelectedPosition) {
                case 0: {
                    // The expiry notice is shown only for a positive period; otherwise the notice
                    // line is removed from the layout.
                    if (Define.TALK_EXPIRY_PERIOD > 0) {
                        this.mNoticeText.setText(getContext().getString(R.string.notice_talk_expiry_period,
                                Define.TALK_EXPIRY_PERIOD));
                        this.mNoticeText.setVisibility(VISIBLE);
                    } else {
                        this.mNoticeText.setVisibility(GONE);
                    }

                    this.mSubLayout.setVisibility(GONE);
                    this.mListView.setAdapter(this.mNoteListAd);
                    break;
                }
                case 1: {
                    if (Define.LIVE_KEEP_COUNT > 0) {
                        this.mNoticeText.setText(getContext().getString(R.string.notice_live_keep_count,
                                Define.LIVE_EXPIRY_PERIOD));
                        this.mNoticeText.setVisibility(VISIBLE);
                    } else {
                        this.mNoticeText.setVisibility(GONE);
                    }

                    this.mSubLayout.setVisibility(GONE);
                    this.mListView.setAdapter(this.mLiveHistoryAd);
                    break;
                }
                default: {
                    this.mNoticeText.setVisibility(GONE);
                    this.mSubLayout.setVisibility(VISIBLE);
                    this.mListView.setAdapter(this.mFriendAd);
                    break;
                }
            }

            // Every tab change reloads that tab's list from offset 0.
            loadData(true);
        }
    }

    public final void selectSubTab(View selectedView) {
        if (this.mSubSelectedView != selectedView) {
            if (this.mSubSelectedView != null) {
                this.mSubSelectedView.setSelected(false);
            }
            this.mSubSelectedView = selectedView;
            // Moves the chosen sub-tab to the end of its parent's child order, so it is drawn
            // above overlapping siblings.
            this.mSubSelectedView.bringToFront();
            this.mSubSelectedView.setSelected(true);
        }
    }

    /**
     * Sums notReadCount over the held notes (for example 2 + 0 + 3 = 5) and broadcasts the total.
     * An empty or null list sends nothing, so the last count sent stays in effect.
     */
    public final void updateUnreadCount() {
        if (this.mNoteListAd != null) {
            List<NoteInfo> noteList = this.mNoteListAd.getNotes();
            int totalCount = 0;

            if (noteList != null &&
                    noteList.size() > 0) {
                for (NoteInfo info : noteList) {
                    totalCount += info.notReadCount;
                }

                broadcastNoteCount(totalCount);
            }
        }
    }

    public static void handleNoteListResult(TcMy client,
                                            boolean isClear,
                                            JSONObject object) {
        ((SwipeRefreshLayout)client.mListView.getParent()).setRefreshing(false);
        Utils.dismissProgress();

        try {
            int result = object.getInt("result");

            // Only result 1 is treated as success; any other value goes to ApiManager's error
            // dialog.
            if (result == 1) {
                client.mNoteListAd.setHasNext(object.getInt("has_next") == 1);

                JSONArray listArray = object.getJSONArray("list");
                int length = listArray.length();

                ArrayList<NoteInfo> list = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    list.add(new NoteInfo(listArray.getJSONObject(i)));
                }

                // A reload replaces the notes and prunes stored notes down to these keys; a page
                // is appended.
                if (isClear) {
                    client.mNoteListAd.setNotes(list);
                    client.saveNoteIds(list);
                } else {
                    client.mNoteListAd.appendNotes(list);
                }

                client.updateUnreadCount();

                // The pending chat key is matched against every held note and cleared whether or
                // not a match was found, so it opens at most once.
                if (mChatKey > 0) {
                    List<NoteInfo> notes = client.mNoteListAd.getNotes();

                    for (NoteInfo info : notes) {
                        if (info.tgKey == mChatKey) {
                            client.onNoteSelected(info);
                            break;
                        }
                    }

                    mChatKey = 0;
                }
            } else {
                ApiManager.showErrorDialog(client.getContext(),
                        object);
            }
        } catch (Exception e) {
            // A JSON error is only printed; the rows already held stay as they were.
            e.printStackTrace();
        }
    }

    public static void handleFriendListResult(TcMy client,
                                              boolean isClear,
                                              JSONObject object) {
        ((SwipeRefreshLayout)client.mListView.getParent()).setRefreshing(false);
        Utils.dismissProgress();

        try {
            // The sub-tab this response belongs to is recorded before the result check, so
            // loadData's paging test uses it even after a failed response.
            client.mFriendAd.setType(client.mSubSelectedPosition);

            int result = object.getInt("result");

            if (result == 1) {
                client.mFriendAd.setHasNext(object.getInt("has_next") == 1);

                JSONArray listArray = object.getJSONArray("list");
                int length = listArray.length();

                ArrayList<FriendInfo> list = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    list.add(new FriendInfo(listArray.getJSONObject(i)));
                }

                if (isClear) {
                    client.mFriendAd.setData(list);
                } else {
                    client.mFriendAd.addFriends(list);
                }
            } else {
                ApiManager.showErrorDialog(client.getContext(),
                        object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleLiveHistoryResult(TcMy client,
                                               boolean isClear,
                                               JSONObject object) {
        ((SwipeRefreshLayout)client.mListView.getParent()).setRefreshing(false);
        Utils.dismissProgress();

        try {
            int result = object.getInt("result");

            if (result == 1) {
                client.mLiveHistoryAd.setHasNext(object.getInt("has_next") == 1);

                JSONArray listArray = object.getJSONArray("list");
                int length = listArray.length();

                ArrayList<LiveHistoryInfo> list = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    list.add(new LiveHistoryInfo(listArray.getJSONObject(i)));
                }

                if (isClear) {
                    client.mLiveHistoryAd.setData(list);
                } else {
                    client.mLiveHistoryAd.appendData(list);
                }
            } else {
                ApiManager.showErrorDialog(client.getContext(),
                        object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onNewNote(NoteInfo info) {
        // For example, with notes [A(3), B(5)], a new note for B arriving with count 0 becomes 1,
        // replaces B at the front as [B(1), A(3)], and a total of 4 is broadcast.
        if (!this.mIsShowDetail) {
            info.notReadCount++;
            // The alert fires for any tab, but the list is updated only while the note tab is
            // selected.
            Utils.alertByRingerMode(getContext());

            if (this.mSelectedPosition == 0) {
                if (this.mNoteListAd != null) {
                    List<NoteInfo> notes = this.mNoteListAd.getNotes();

                    for (NoteInfo noteInfo : notes) {
                        if (noteInfo.tgKey == info.tgKey) {
                            // Returning right after changing the list keeps the for-each iterator
                            // from stepping over the modified list.
                            notes.remove(noteInfo);
                            notes.add(0,
                                    info);

                            this.mNoteListAd.notifyDataSetChanged();
                            updateUnreadCount();

                            return;
                        }
                    }

                    // A conversation not yet held is passed to the adapter's addNote.
                    this.mNoteListAd.addNote(info);
                    updateUnreadCount();
                }
            }
        }
    }

    public final void saveNoteIds(ArrayList<NoteInfo> list) {
        // Keeps stored notes only for the tgKeys in this list; an empty list deletes them all.
        if (list.size() > 0) {
            ArrayList<Integer> actualKeys = new ArrayList<>();

            for (NoteInfo info : list) {
                actualKeys.add(info.tgKey);
            }

            AppDataBase.getInstance(getContext())
                    .getNoteDao()
                    .deleteNotInTgkeys(actualKeys);
        } else {
            AppDataBase.getInstance(getContext())
                    .getNoteDao()
                    .deleteAll();
        }
    }

    public final void broadcastNoteCount(int totalCount) {
        // Sent through LocalBroadcastManager, so only receivers in this app registered for this
        // action get the total.
        Intent intent = new Intent("ACTION.NOTE.COUNT.CHANGED");
        intent.putExtra("EXTRA.DATA",
                totalCount);

        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(intent);
    }
}
