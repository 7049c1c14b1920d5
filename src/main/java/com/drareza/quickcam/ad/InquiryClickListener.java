/*
 * Bound to one inquiry adapter and an int. Each click calls the adapter's static delete handler
 * with both values and ignores which view was clicked.
 */
package com.drareza.quickcam.ad;

import android.view.View;

public final class InquiryClickListener implements View.OnClickListener {
    public final MyInquiryAd inquiryAd;
    public final int kind;

    public InquiryClickListener(MyInquiryAd inquiryAd, int kind) {
        this.inquiryAd = inquiryAd;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MyInquiryAd.deleteInquiry(inquiryAd, kind);
    }
}
