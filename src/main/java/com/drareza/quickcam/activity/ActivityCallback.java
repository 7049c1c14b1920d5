/*
 * Shared callback for three screens; each entry point casts the held activity to the one subtype
 * it serves. An upload completion sends the returned data as a message on the note screen. A login
 * reply on the join screen stores the account and logs in, or shows an error. A push-token task on
 * the intro screen registers the device with the server. The caller must pass the subtype that
 * matches the callback it wires up, since a wrong subtype throws ClassCastException on the first
 * line of that method.
 */
package com.drareza.quickcam.activity;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.drareza.quickcam.R;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.SharedPref;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import v3.ApiCallbackListener;

public final class ActivityCallback implements OnCompleteListener<String>, JsonAsync.JsonAsyncListener, MultipartManager.OnUploadListener {
   public final PermissionA activity;

   public ActivityCallback(PermissionA activity) {
      this.activity = activity;
   }

   @Override
   public final void onUploaded(int result, String data) {
      NoteA noteActivity = (NoteA) this.activity;
      // A null or empty upload result sends nothing.
      if (!TextUtils.isEmpty(data)) {
         noteActivity.sendMessage(2, data);
      }

   }

   @Override
   public final void onJsonResult(JSONObject response, int result) {
      JoinA joinActivity = (JoinA) this.activity;
      Objects.toString(response);
      String message;
      if (result == 200) {
         try {
            // On result 1 a non-empty account is saved under userLoginAccount before logging in;
            // an empty account returns silently with no error shown.
            if (response.getInt("result") == 1) {
               String account = response.getString("login_user_string");
               if (!TextUtils.isEmpty(account)) {
                  SharedPref.getInstance().putString(joinActivity, "userLoginAccount", account);
                  joinActivity.loginWithAccount(account, true);
                  return;
               }

               return;
            }

            ApiManager.getInstance().getClass();
            // Any result other than 1 hands the whole response to the shared error dialog.
            ApiManager.showErrorDialog(joinActivity, response);
            return;
         } catch (JSONException e) {
            e.printStackTrace();
            message = joinActivity.getString(R.string.err_login_message);
         }
      } else {
         // Any status other than 200 is reported as a busy network.
         message = joinActivity.getString(R.string.err_network_busy);
      }

      joinActivity.showLoginError(message);
   }

   @Override
   public final void onComplete(Task<String> task) {
      IntroA introActivity = (IntroA) this.activity;

      String token;
      // A failed token fetch still registers the device, passing a null token instead of stopping
      // startup.
      if (task.isSuccessful()) {
         token = task.getResult();
      } else {
         token = null;
      }

      ApiCallbackListener listener = new ApiCallbackListener(introActivity, 6);
      ApiManager.getInstance().getClass();
      ApiManager.registerPushDevice(introActivity, 0, token, listener);
   }
}
