/*
 * Dialog click handler that forwards each click to the usage-history screen's static
 * filter-selection method, with the stored activity, view and item labels.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.view.View;

public final class UsageHistoryClickListener implements DialogInterface.OnClickListener {
   public final UsageHistoryA activity;
   public final View view;
   public final String[] items;

   public UsageHistoryClickListener(UsageHistoryA act, View v, String[] strs) {
      this.activity = act;
      this.view = v;
      this.items = strs;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The clicked index is not passed on; the handler receives only the dialog and the stored
      // values.
      UsageHistoryA.onHistoryFilterSelected(this.activity, this.view, this.items, dialog);
   }
}
