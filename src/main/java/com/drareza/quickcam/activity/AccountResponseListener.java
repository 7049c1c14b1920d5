/*
 * Routes one server response to one of four screens, choosing the branch by the integer fixed at
 * construction, so each caller builds an instance with its own screen and number. The branches
 * that parse JSON treat a result of 1 as success, and any other result or a parse exception as
 * failure.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

import org.json.JSONObject;

public final class AccountResponseListener implements OnResponseListener {
   /**
    * Any value other than 0, 1 or 2 falls through to the last branch, which casts the screen to
    * VideoChatA, so the number and the screen passed in must agree or the cast throws
    * ClassCastException.
    */
   public final int kind; // 0=ImageViewerA user popup, 1=InquiryA, 2=MainA user types, other=VideoChatA
   public final BaseA baseActivity;

   public AccountResponseListener(BaseA activity, int k) {
      this.kind = k;
      this.baseActivity = activity;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         ImageViewerA viewer = (ImageViewerA) this.baseActivity;
         // The progress indicator is dismissed before parsing, so it closes even when the response
         // is an error or throws.
         Utils.dismissProgress();

         try {
            if (response.getInt("result") == 1) {
               UserPopupDialog dialog = new UserPopupDialog(viewer);
               dialog.initView(2, new UserInfo(response.getJSONObject("user")));
               dialog.show();
            } else {
               ApiManager.getInstance();
               ApiManager.showErrorDialog(viewer, response);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (this.kind == 1) {
         // The response body is not read here; the inquiry list reloads on any response.
         InquiryA.reloadList((InquiryA) this.baseActivity);
      } else if (this.kind == 2) {
         MainA main = (MainA) this.baseActivity;
         // The same three keys name both the JSON fields that are read and the preference entries
         // that are written, so index i ties one field to one entry.
         String[] keys = new String[]{"type1_yn", "type2_yn", "type3_yn"};

         try {
            if (response.getInt("result") == 1) {
               for (int index = 0; index < 3; index++) {
                  // A field value of 1 stores true and any other number stores false, e.g.
                  // type2_yn of 0 stores false.
                  SharedPref.getInstance().putBoolean(main, keys[index], response.getInt(keys[index]) == 1);
               }
            } else {
               // On a failed result all three type flags are stored as true.
               for (int index = 0; index < 3; index++) {
                  SharedPref.getInstance().putBoolean(main, keys[index], true);
               }
            }
         } catch (Exception e) {
            // A missing field or a malformed response also stores true for all three, which
            // overwrites any entries already written by the success loop before it threw.
            for (int i = 0; i < 3; i++) {
               SharedPref.getInstance().putBoolean(main, keys[i], true);
            }
         }
      } else {
         VideoChatA.finishNow((VideoChatA) this.baseActivity);
      }
   }
}
