/*
 * Dispatches one server response to one of eight targets, choosing by the integer passed at
 * construction; the target is held as a plain Object and cast in each branch, so the number and
 * the object type must agree. The branches handled inline for 0, 2 and 4 dismiss the progress
 * indicator first, treat result 1 as success and hand other results to ApiManager.showErrorDialog.
 * Kinds 3, 5, 6 and the rest pass the whole response to a method on the target.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.FriendAd;
import com.drareza.quickcam.ad.TalkListAd;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

import org.json.JSONObject;

public final class ActivityResponseListener implements OnResponseListener {
   public final int kind; // 0=ImageViewerA, 1=MainA, 2=MemberA, 3=NoteA, 4=ProfileA, 5=ReportA, 6=FriendAd, other=TalkListAd
   public final Object target;

   public ActivityResponseListener(Object target, int k) {
      this.kind = k;
      this.target = target;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         ImageViewerA viewer = (ImageViewerA) this.target;
         Utils.dismissProgress();

         try {
            if (response.getInt("result") == 1) {
               UserInfo userInfo = new UserInfo(response.getJSONObject("user"));
               // On success, the user built from the "user" object is passed on to broadcast an
               // invite request; exceptions in this branch are caught without logging.
               Utils.broadcastInviteRequest(viewer, userInfo);
            } else {
               ApiManager.getInstance();
               ApiManager.showErrorDialog(viewer, response);
            }
         } catch (Exception e) {
         }
      } else if (this.kind == 1) {
         MainA act1 = (MainA) this.target;

         try {
            if (response.getInt("result") == 1) {
               // Only the count matters: any unread count above zero shows the new-note icon and
               // zero hides it, while a non-success result leaves the icon as it was.
               MainA.setNoteNewIconVisible(response.getInt("nread_talk") > 0);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (this.kind == 2) {
         MemberA act2 = (MemberA) this.target;
         Utils.dismissProgress();

         try {
            if (response.getInt("result") == 1) {
               // The stored login account is cleared before the dialog appears, so it is already
               // gone even if the user never presses OK.
               SharedPref.getInstance().putString(act2, "userLoginAccount", "");
               PopupDialog dialog = new PopupDialog(act2);
               dialog.setTitleRes(R.string.secede);
               dialog.setMessageRes(R.string.secede_message);
               // Pressing OK runs DialogClickAction with kind 3, bound to this screen.
               dialog.setPositiveButton(R.string.ok, new DialogClickAction(act2, 3));
               dialog.show();
            } else {
               ApiManager.getInstance();
               ApiManager.showErrorDialog(act2, response);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (this.kind == 3) {
         NoteA.handleSendResult((NoteA) this.target, response);
      } else if (this.kind == 4) {
         ProfileA act4 = (ProfileA) this.target;
         Utils.dismissProgress();

         try {
            if (response.getInt("result") == 1) {
               UserInfo userInfo = new UserInfo(response.getJSONObject("user"));
               BaseApplication application = (BaseApplication)act4.getApplication();
               // The returned user replaces the application-wide user info before the screen
               // closes.
               application.setMyUserInfo(userInfo);
               // -1 equals Activity.RESULT_OK, which tells the calling screen that the profile
               // update succeeded.
               act4.setResult(-1);
               act4.finish();
            } else {
               ApiManager.getInstance();
               ApiManager.showErrorDialog(act4, response);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (this.kind == 5) {
         ((ReportA) this.target).handleReportResult(response);
      } else if (this.kind == 6) {
         FriendAd.onUserInfoResult((FriendAd) this.target, response);
      } else {
         // Any kind outside 0 to 6 lands here and casts the target to TalkListAd.
         TalkListAd.onUserInfoResponse((TalkListAd) this.target, response);
      }
   }
}
