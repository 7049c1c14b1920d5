/*
 * Handles the login response for LoginA (kind 0), or forwards a live-history response to TcMy
 * (other kinds); the boolean flag marks a sign-up on the login path and is passed straight through
 * to TcMy otherwise. On login success it builds the user, requests the messaging token, and syncs
 * the app language to the server if it differs. It then logs a sign_up analytics event when
 * flagged, stores the user in the application and the attendance flag in preferences, and finally
 * tells the screen. Result 2 formats a penalty end time into the error text; other failures use
 * the server's error_msg.
 */
package com.drareza.quickcam.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.tabcontent.TcMy;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.igaworks.v2.core.AdBrixRm;
import listener.TaskCompleteListener;

import java.util.Objects;

import org.json.JSONObject;

public final class LoginResultListener implements OnResponseListener {
   public final int kind; // 0=LoginA, other=TcMy
   public final KeyEvent.Callback target;
   public final boolean flag;

   public LoginResultListener(KeyEvent.Callback target, boolean flag, int k) {
      this.kind = k;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         LoginA act = (LoginA) this.target;
         Objects.toString(response);
         // The progress indicator is dismissed first so it closes on every outcome, including the
         // catch block.
         Utils.dismissProgress();

         try {
            int result = response.getInt("result");
            if (result == 1) {
               String popup = response.getString("popup");
               JSONObject userObj = response.getJSONObject("user");
               UserInfo userInfo = new UserInfo(userObj);

               FirebaseMessaging messaging;
               synchronized(FirebaseMessaging.class) {
                  messaging = FirebaseMessaging.getInstance();
               }
               // The token arrives asynchronously; TaskCompleteListener kind 4 receives it
               // together with this screen and the new user.
               messaging.getToken().addOnCompleteListener(new TaskCompleteListener(4, act, userInfo));
               String appLang = Utils.getLanguage2();
               // The language update runs only when the device language is non-empty and differs
               // from the user's stored lang; on success, RoomTokenResponseListener kind 1 writes
               // the new language into this same UserInfo.
               if (!TextUtils.isEmpty(appLang) && !appLang.equals(userInfo.lang)) {
                  ApiManager.getInstance()
                     .updateLang(
                        appLang,
                        new RoomTokenResponseListener(1, userInfo, appLang)
                     );
               }

               if (this.flag) {
                  // Analytics errors are caught here so that a failed event cannot abort the rest
                  // of the login.
                  try {
                     AdBrixRm.CommonSignUpChannel channel = AdBrixRm.CommonSignUpChannel.ETC;
                     Bundle params = new Bundle();
                     params.putString("method", channel.getChannel());
                     FirebaseAnalytics firebaseAnalytics = ((BaseApplication)act.getApplication()).getFirebaseAnalytics();
                     firebaseAnalytics.logEvent("sign_up", params);
                  } catch (Exception signUpError) {
                     signUpError.printStackTrace();
                  }
               }

               ((BaseApplication)act.getApplication()).setMyUserInfo(userInfo);
               SharedPref pref = SharedPref.getInstance();
               LoginA loginActivity = act;
               // A check_attend of 0 stores attendance as true; any other value stores false.
               boolean needsAttendance = response.getInt("check_attend") == 0;
               pref.putBoolean(loginActivity, "attendance", needsAttendance);
               // Inside this branch result is always 1, so succeeded is always true.
               boolean succeeded = (result == 1);
               act.onLoginFinished(popup, succeeded);
            } else {
               String errorMessage;
               if (result != 2) {
                  errorMessage = response.getString("error_msg");
               } else {
                  // end_dt must have at least 14 characters: the first 14 are split into groups of
                  // 4, 2, 2, 2, 2 and 2 and joined with '-', ' ' and ':' into a year-month-day
                  // hour:minute:second string. A shorter value throws and falls through to the
                  // generic login error.
                  String endDate = response.getString("end_dt");
                  String penaltyMessage = act.getString(
                     R.string.err_penalty,
                     new Object[]{
                        response.getString("msg"),
                        endDate.subSequence(0, 4)
                           + "-"
                           + endDate.subSequence(4, 6)
                           + "-"
                           + endDate.subSequence(6, 8)
                           + " "
                           + endDate.subSequence(8, 10)
                           + ":"
                           + endDate.subSequence(10, 12)
                           + ":"
                           + endDate.subSequence(12, 14)
                     }
                  );
                  errorMessage = penaltyMessage;
               }

               act.showLoginError(errorMessage);
            }
         } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure, including a missing field, shows the generic login error
            // message.
            act.showLoginError(act.getString(R.string.err_login_message));
         }
      } else {
         // On this path the flag is not a sign-up marker; it is handed unchanged to TcMy along
         // with the response.
         TcMy.handleLiveHistoryResult((TcMy) this.target, this.flag, response);
      }
   }
}
