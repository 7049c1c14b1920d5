/*
 * Dialog button handler whose action depends on type. Type 0 dismisses the dialog and has a
 * video-chat fragment run its permission check again. Any other type opens the payment screen
 * using a user popup's context and then dismisses the dialog.
 */
package com.drareza.quickcam.video;

import android.content.DialogInterface;
import android.view.View;

import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public DialogClickListener( View.OnCreateContextMenuListener target, int type ) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which ) {
        // The target must be of the class the chosen branch casts it to, or the cast throws
        // ClassCastException.
        switch( type ) {
            case 0: {
                // Ask for the permissions needed for the video chat again
                VideoChattingBaseFragment fragment = (VideoChattingBaseFragment) target;
                dialogInterface.dismiss();
                fragment.checkPermission();
                return;
            }
            default: {
                UserPopupDialog dialog = (UserPopupDialog) target;
                Utils.startPaymentActivity( dialog.getContext() );
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
