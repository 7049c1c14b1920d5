/*
 * Dialog button handler that dismisses the layout's current dialog and resumes it with the resume
 * flag held by the AgreementClickListener it was built from.
 */
package com.igaworks.adpopcorn.renewal.layout;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final AgreementClickListener agreementListener;
    public ResumeClickListener(AgreementClickListener agreementListener){
        this.agreementListener = agreementListener;
    }
    @Override
    public void onClick(View view) {
        ApRewardOfferWallLayout.dismissCurrentDialog(agreementListener.layout);
        agreementListener.layout.resume(agreementListener.resumeFlag);
    }
}
