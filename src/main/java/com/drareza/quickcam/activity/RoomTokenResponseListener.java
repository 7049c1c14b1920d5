/*
 * Applies a token or language response to an object that already exists, chosen by kind. For kind
 * 0 it fills the Twilio and Agora tokens into the given room and starts the video chat on the
 * MainA reached through the MainReceiver, closing the user popup on failure. For other kinds it
 * records the new language on the user once the server confirms.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomTokenResponseListener implements OnResponseListener {
   /**
    * The kind fixes the types of owner and value: MainReceiver and RoomInfo for 0, otherwise UserInfo
    * and String.
    */
   public final int kind; // 0=MainReceiver(video token), other=user language update
   public final Object owner;
   public final Object value;

   public RoomTokenResponseListener(int kind, Object owner, Object value) {
      this.kind = kind;
      this.owner = owner;
      this.value = value;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (kind == 0) {
         MainReceiver owner = (MainReceiver) this.owner;
         RoomInfo room = (RoomInfo) this.value;

         try {
            if (response.getInt("result") == 1) {
               // The two tokens are read separately; a missing one is logged and the chat still
               // starts with whatever the room already held.
               try {
                  String twilioToken = response.getString("twilio_token");
                  room.twilioToken = twilioToken;
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  String agoraToken = response.getString("agora_token");
                  room.agoraToken = agoraToken;
               } catch (Exception e) {
                  e.printStackTrace();
               }

               MainA main = owner.this$0;

               // Without use_token the chat starts with 1, the same default used in
               // RoomCreateResponseListener.
               int useToken;
               try {
                  useToken = response.getInt("use_token");
               } catch (JSONException e) {
                  useToken = 1;
               }

               main.startVideoChat(room, useToken);
            } else {
               owner.this$0.dismissUserPopupDialog();
               ApiManager.getInstance();
               MainA main = owner.this$0;
               ApiManager.showErrorDialog(main, response);
            }
         } catch (Exception e) {
            // Even a malformed response closes the user popup, so it is not left open when no chat
            // starts.
            owner.this$0.dismissUserPopupDialog();
            e.printStackTrace();
         }
      } else {
         UserInfo userInfo = (UserInfo) this.owner;
         String lang = (String) this.value;

         try {
            if (response.getInt("result") == 1) {
               // The local language changes only after the server returns result 1, so a failed
               // update keeps the old value.
               userInfo.lang = lang;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
