package com.drareza.quickcam.video;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drareza.quickcam.databinding.ItemLiveChattingMessageMeBinding;
import com.drareza.quickcam.databinding.ItemLiveChattingMessageUserBinding;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.data.LiveMessageData;
import com.drareza.quickcam.network.data.TranslateResultData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Chat list whose rows switch layout by sender and request a translation once per position when
 * the two languages differ.
 */
final class LiveMessageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final int myUserKey;
    private final String myLang;
    private final String userLang;

    private final List<LiveMessageData> itemList;
    private final List<Integer> translatePositionList;
    private final boolean translationNeeded;

    public LiveMessageAdapter( int myUserKey, String myLang, String userLang ) {
        this.myUserKey = myUserKey;
        this.myLang = myLang;
        this.userLang = userLang;
        itemList = new ArrayList<>();
        translatePositionList = new ArrayList<>();
        // Translation is off when the other user's language is null, matches the e_2.c1 check, or
        // equals mine.
        translationNeeded = !( userLang == null || da.e_2.c1( userLang ) ) && !Intrinsics.areEqual( myLang, userLang );
    }

    public final void addMessage( LiveMessageData item ) {
        itemList.add( item );
        // Messages are only appended, so a stored position keeps pointing at the same message.
        notifyItemInserted( itemList.size() - 1 );
    }

    @Override
    public final int getItemViewType( int position ) {
        // 0 selects my own message layout, 1 the other user's; onCreateViewHolder depends on these
        // values.
        return itemList.get( position ).getUser().getKey() == myUserKey ? 0 : 1;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        if( viewType == 0 ) {
            ItemLiveChattingMessageMeBinding vb = ItemLiveChattingMessageMeBinding
                .inflate( LayoutInflater.from( parent.getContext() ), parent, false );
            return new MessageMeViewHolder( vb );
        } else {
            ItemLiveChattingMessageUserBinding vb = ItemLiveChattingMessageUserBinding
                .inflate( LayoutInflater.from( parent.getContext() ), parent, false );
            return new MessageUserViewHolder( vb );
        }
    }

    @Override
    public final void onBindViewHolder( ItemViewHolder holder, int position ) {
        LiveMessageData data = itemList.get( position );
        if( holder instanceof MessageMeViewHolder ) {
            ( (MessageMeViewHolder) holder ).bind( data );
        } else if( holder instanceof MessageUserViewHolder ) {
            ( (MessageUserViewHolder) holder ).bind( data );
        }

        if( translationNeeded ) {
            String translatedMessage = data.getTranslatedMessage();
            // Request a translation only once per position while it is pending
            if( ( translatedMessage == null || da.e_2.c1( translatedMessage ) )
                    && !translatePositionList.contains( position ) ) {
                translatePositionList.add( position );
                // My messages translate from my language to the other user's; incoming ones
                // translate the other way.
                String sourceLang = myUserKey == data.getUser().getKey() ? myLang : userLang;
                String targetLang = Intrinsics.areEqual( sourceLang, myLang ) ? userLang : myLang;
                ApiManager.getInstance().translateText(
                    sourceLang, targetLang, data.getMessage(), String.valueOf( position ),
                    new LiveMessageResultListener( this )
                );
            }
        }
    }

    @Override
    public final int getItemCount() {
        return itemList.size();
    }

    /**
     * Parses a translation reply; only result code 1 is applied, other codes leave the position
     * pending so it is never retried.
     */
    public static void handleTranslateResult( LiveMessageAdapter adapter, JSONObject json ) {
        try {
            TranslateResultData result =
                (TranslateResultData) new Gson().b( TranslateResultData.class, json.toString() );
            if( result.getResult() == 1 ) {
                // A non-numeric extra or an out-of-range position throws and is only logged.
                int position = Integer.parseInt( result.getExtra() );
                // Removes by value, not index, so the Integer box is required.
                adapter.translatePositionList.remove( Integer.valueOf( position ) );
                adapter.itemList.get( position ).setTranslatedMessage( result.getTmsg() );
                adapter.notifyItemChanged( position );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
}
