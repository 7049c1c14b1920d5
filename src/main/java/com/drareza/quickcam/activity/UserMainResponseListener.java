/*
 * Sends a response either to MainA's invite handler with the stored user (kind 0) or to
 * LiveHistoryAd's delete handler (other kinds).
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.ad.LiveHistoryAd;
import com.drareza.quickcam.info.LiveHistoryInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONObject;

public final class UserMainResponseListener implements OnResponseListener {
   public final int kind; // 0=MainA, other=LiveHistoryAd
   public final Object owner;
   public final UserInfo info;

   public UserMainResponseListener(Object owner, UserInfo info, int k) {
      this.kind = k;
      this.owner = owner;
      this.info = info;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         ((MainA) this.owner).handleInviteResponse(this.info, response);
      } else {
         // On the delete path the stored UserInfo is cast to LiveHistoryInfo, so the caller must
         // pass a LiveHistoryInfo instance.
         LiveHistoryAd.onDeleteResponse((LiveHistoryAd) this.owner, (LiveHistoryInfo) this.info, response);
      }
   }
}
