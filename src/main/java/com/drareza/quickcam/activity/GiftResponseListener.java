/*
 * Forwards a gift or block server response to a video chat screen, a friend list adapter or a chat
 * fragment, chosen by the kind given at construction. The two arguments after the owner are
 * untyped and read differently per kind: a view and GiftInfo for 0, a dialog and FriendInfo for 1,
 * and a GiftItemData and Rect for the rest.
 */
package com.drareza.quickcam.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.GiftInfo;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.network.data.LiveChatRubyData;
import com.drareza.quickcam.video.GiftItemData;
import com.drareza.quickcam.video.VideoChattingBaseFragment;

import org.json.JSONObject;

public final class GiftResponseListener implements OnResponseListener {
   public final int kind; // 0=VideoChatA, 1=FriendAd, other=VideoChattingBaseFragment(ruby)
   public final Object owner;
   public final Object data;
   public final Parcelable extra;

   public GiftResponseListener(Object owner, Object data, Parcelable extra, int k) {
      this.kind = k;
      this.owner = owner;
      this.data = data;
      this.extra = extra;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         VideoChatA.onGiftSent((VideoChatA) this.owner, (View) this.data, (GiftInfo) this.extra, response);
      } else if (this.kind == 1) {
         FriendAd.onBlockFriendResult((FriendAd) this.owner, (DialogInterface) this.data, (FriendInfo) this.extra, response);
      } else {
         VideoChattingBaseFragment fragment = (VideoChattingBaseFragment) this.owner;
         GiftItemData giftItemData = (GiftItemData) this.data;
         Rect rect = (Rect) this.extra;
         // The fragment branch maps the raw response text into LiveChatRubyData; if the mapping
         // returns null, nothing is updated or shown.
         LiveChatRubyData rubyData = (LiveChatRubyData) VideoChattingBaseFragment.fromJson(LiveChatRubyData.class, response.toString());
         if (rubyData != null) {
            if (rubyData.getResult() == 1) {
               // The ruby value is copied into the charge-user ruby field before notifying, so
               // both fields hold the same value in the data the fragment receives.
               rubyData.setChargeUserRuby(rubyData.getRuby());
               fragment.onRubyInfoChanged(rubyData);
               // The gift animation plays at the given Rect only after the ruby info update.
               fragment.showGiftAnimation(giftItemData, rect);
            } else {
               Context context = fragment.requireContext();
               String message = rubyData.getErrorMsg();
               // A null error message becomes empty text, so the toast never receives null.
               if (message == null) {
                  message = "";
               }

               // 0 is Toast.LENGTH_SHORT.
               Toast.makeText(context, message, 0).show();
            }
         }
      }
   }
}
