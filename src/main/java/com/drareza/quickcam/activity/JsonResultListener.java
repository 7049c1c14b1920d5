/*
 * Adapts two callback interfaces to fixed screens: a boolean result goes to ImageViewerA's block
 * handler and a JSON result goes to InputNumberA's handler, so the stored activity must match
 * whichever callback fires.
 */
package com.drareza.quickcam.activity;

import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.network.was.JsonAsync;

import org.json.JSONObject;

public final class JsonResultListener implements OnResultListener, JsonAsync.JsonAsyncListener {
   public final BaseA activity;

   public JsonResultListener(BaseA activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onResult(int code, boolean result) {
      // The arguments are passed as result then code, the reverse of the callback's own order.
      ImageViewerA.handleBlockResult((ImageViewerA) this.activity, result, code);
   }

   @Override
   public final void onJsonResult(JSONObject response, int code) {
      InputNumberA.handleJsonResult((InputNumberA) this.activity, response, code);
   }
}
