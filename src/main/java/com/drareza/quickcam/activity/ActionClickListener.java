/*
 * Dialog button handler that carries one of two actions, picked by the constructor that built it.
 * Kind 0 passes the click to the usage-history screen's exchange confirmation, along with the
 * stored user keys. Kind 1 dismisses the dialog, shows a progress indicator and sends an
 * add-friend request for the stored user, routing the reply through a dispatch listener that wraps
 * the given callback.
 */
package com.drareza.quickcam.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.drareza.quickcam.ad.DispatchResponseListener;
import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

public final class ActionClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Context context;
   public final UserInfo user;
   /**
    * Holds an int[] for kind 0 and an OnResultListener for kind 1; onClick casts by kind, so a
    * payload of the other type would throw ClassCastException.
    */
   public final Object payload;

   public ActionClickListener(Context ctx, UserInfo userInfo, OnResultListener listener) {
      this.kind = 1;
      this.context = ctx;
      this.user = userInfo;
      this.payload = listener;
   }

   public ActionClickListener(UsageHistoryA activity, int[] userKeys, UserInfo userInfo) {
      this.kind = 0;
      this.context = activity;
      this.payload = userKeys;
      this.user = userInfo;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      UserInfo user = this.user;
      Object payload = this.payload;
      Context context = this.context;
      switch (kind) {
         case 0:
            // The cast to UsageHistoryA holds because only the kind-0 constructor takes that type.
            UsageHistoryA.onExchangeConfirmed((UsageHistoryA) context, (int[]) payload, user, dialog);
            return;
         default:
            OnResultListener listener = (OnResultListener) payload;
            dialog.dismiss();
            Utils.showProgress(context);
            // The single user key is wrapped in a one-element array to fit the batch add call.
            ApiManager.getInstance().addFriends(new int[] { user.userKey }, 0, new DispatchResponseListener(listener, 3));
      }
   }
}
