package com.igaworks.adpopcorn.renewal.layout.custom;

import android.view.View;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

/**
 * Agree button of the custom offer wall's agreement dialog: when the agreement box is selected it
 * stores the agreement, tells the SDK and resumes the wall; otherwise it shows the agreement
 * message again.
 */
class AgreeClickListener implements View.OnClickListener {
    private final ApRewardCustomOfferWallLayout layout;
    private final boolean reload;

    AgreeClickListener(ApRewardCustomOfferWallLayout layout, boolean reload) {
        this.layout = layout;
        this.reload = reload;
    }

    @Override
    public void onClick(View v) {
        try {
            ApRewardCustomOfferWallLayout.dismissCurrentDialogStatic(layout);
            if (v != null && v.isSelected()) {
                PreferenceStore.getInstance().putBoolean(ApRewardCustomOfferWallLayout.getContext(layout), "adpopcorn_parameter", "check_user_agreement", true);
                layout.resume(reload);
                if (AdPopcornSdk.getInstance(ApRewardCustomOfferWallLayout.getContext(layout)) != null)
                    AdPopcornSdk.getInstance(ApRewardCustomOfferWallLayout.getContext(layout)).showAgreePrivacy();
            } else {
                ApRewardCustomOfferWallLayout.showDialogFromLayout(layout, ApRewardCustomOfferWallLayout.getAppConfig(layout).alertTitle,
                        ApRewardCustomOfferWallLayout.getAppConfig(layout).agreementMessage, false);
            }
        } catch (Exception ignored) {
        }
    }
}
