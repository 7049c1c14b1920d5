/*
 * Click handler for the agreement control of an offerwall layout, built with that layout and a
 * flag that is handed to its resume method. A selected view counts as agreement and resumes at
 * once. An unselected or null view opens a message dialog instead; that dialog's button is a
 * ResumeClickListener wrapping this listener, and it resumes with the same flag.
 */
package com.igaworks.adpopcorn.renewal.layout;

import android.view.View;

import com.igaworks.adpopcorn.renewal.dialog.AdDialogs;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

/**
 * Handles clicks on the user agreement view: stores the agreement and resumes when it is selected,
 * otherwise shows a message dialog.
 */
class AgreementClickListener implements View.OnClickListener {
    final ApRewardOfferWallLayout layout;
    final boolean resumeFlag;

    public AgreementClickListener(ApRewardOfferWallLayout layout, boolean resumeFlag) {
        this.layout = layout;
        this.resumeFlag = resumeFlag;
    }

    @Override
    public void onClick(View v) {
        // Any exception in either branch is caught and dropped, so the click then has no further
        // effect.
        try{
            if (v != null && v.isSelected()) {
                // Both branches dismiss the layout's current dialog before acting.
                ApRewardOfferWallLayout.dismissCurrentDialog(layout);
                // Agreement is persisted before resuming, and the privacy notice is then shown
                // only if an SDK instance exists for this context.
                PreferenceStore.getInstance().putBoolean(ApRewardOfferWallLayout.getContext2(layout), "adpopcorn_parameter", "check_user_agreement", true);
                layout.resume(resumeFlag);
                if (AdPopcornSdk.getInstance(ApRewardOfferWallLayout.getContext2(layout)) != null)
                    AdPopcornSdk.getInstance(ApRewardOfferWallLayout.getContext2(layout)).showAgreePrivacy();
            } else {
                ApRewardOfferWallLayout.dismissCurrentDialog(layout);
                String messageTitle = ApRewardOfferWallLayout.getCommonConfig(layout).privacyTitle;
                String messageContent = ApRewardOfferWallLayout.getCommonConfig(layout).agreementMessage;
                String negativeButtonTitle = ApRewardOfferWallLayout.getCommonConfig(layout).confirmButtonText;

                // Dialog texts come from the layout's common config; the button listener dismisses
                // and resumes without storing agreement.
                ApRewardOfferWallLayout.setConfirmDialog(layout, new AdDialogs.MessageDialog(ApRewardOfferWallLayout.getContext2(layout),
                        ApRewardOfferWallLayout.getTotalRewards(layout), messageTitle, messageContent, -1, negativeButtonTitle,
                        new ResumeClickListener(AgreementClickListener.this), layout.isLandscapeMode(ApRewardOfferWallLayout.getContext2(layout), false), false));
                ApRewardOfferWallLayout.getConfirmDialog(layout).setCancelable(true);
                ApRewardOfferWallLayout.getConfirmDialog(layout).show();
            }
        } catch (Exception e){
        }
    }
}
