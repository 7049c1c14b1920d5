/*
 * Handles a room-creation, block or talk-delete response for MainA, VideoChatA or TcTalk, chosen
 * by kind, and the payload's type is fixed by the same kind. For MainA it builds a RoomInfo from
 * the response and the selected user and starts the video chat, or shows the server error.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.tabcontent.TcTalk;
import com.drareza.quickcam.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomCreateResponseListener implements OnResponseListener {
   public final int kind; // 0=MainA, 1=VideoChatA, other=TcTalk
   public final KeyEvent.Callback target;
   public final Object payload; // UserInfo for kind 0, DialogInterface for kind 1, TalkInfo otherwise

   public RoomCreateResponseListener(KeyEvent.Callback target, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void onResponse(JSONObject response, int code) {
      if (this.kind == 0) {
         MainA act = (MainA) this.target;
         UserInfo selectedUser = (UserInfo) this.payload;
         Utils.dismissProgress();

         try {
            int result = response.getInt("result");
            if (result == 1) {
               RoomInfo room = new RoomInfo();
               room.userInfo = selectedUser;
               room.chatKey = response.getString("chat_key");
               // The call type is fixed at 2 for rooms created on this path.
               room.callType = 2;
               room.hasVideo = response.getInt("has_video") == 1;

               // Each token is read in its own try, so a missing twilio_token does not stop
               // agora_token from being read; a missing token leaves that field at whatever the
               // new RoomInfo holds.
               try {
                  String tk = response.getString("twilio_token");
                  room.twilioToken = tk;
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  String tk = response.getString("agora_token");
                  room.agoraToken = tk;
               } catch (Exception e) {
                  e.printStackTrace();
               }

               int useToken;
               // use_token defaults to 1 when absent, e.g. a response without the field starts the
               // chat with 1.
               try {
                  useToken = response.getInt("use_token");
               } catch (JSONException ex) {
                  useToken = 1;
               }
               act.startVideoChat(room, useToken);
            } else {
               ApiManager.getInstance();
               ApiManager.showErrorDialog(act, response);
            }
         } catch (Exception e) {
            // A failure reading result, chat_key or has_video is only logged: no chat starts and
            // no dialog appears.
            e.printStackTrace();
         }
      } else if (this.kind == 1) {
         VideoChatA.onBlockResult((VideoChatA) this.target, (DialogInterface) this.payload, response);
      } else {
         TcTalk.handleTalkDeleteResult((TcTalk) this.target, (TalkInfo) this.payload, response);
      }
   }
}
