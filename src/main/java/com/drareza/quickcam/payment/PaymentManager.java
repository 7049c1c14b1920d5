/*
 * Builds one billing implementation, chosen by BuildVars.BILLING, and forwards purchase, consume,
 * destroy and activity-result calls to it.
 */
package com.drareza.quickcam.payment;

import android.app.Activity;
import android.content.Intent;

import com.drareza.quickcam.config.BuildVars;

public class PaymentManager {
    public final static int RC_PAYMENT = 987;
    /**
     * Reported by OneStoreIab when setup ends with a code other than 0, 10 or 11.
     */
    public final static int ERROR_LIB_LINKAGE_FAILURE = -1;
    /**
     * Reported when a purchase or the owned-purchase query fails with a code other than 10 or 11.
     */
    public final static int ERROR_BILLING = -2;
    public final static int ERROR_SERVER_CONECTION_FAILURE = -3;

    private IPayment mPayment;

    public PaymentManager(Activity activity, OnPaymentListener pl) {
        // 3 selects Google Play billing, 4 selects ONE store billing
        switch (BuildVars.BILLING) {
            case 3:
                mPayment = new GoogleIab(activity, pl);
                break;
            case 4:
                mPayment = new OneStoreIab(activity, pl);
                break;
        }
    }

    public interface OnPaymentListener {
        void onPurchased(String productId, String purchaseToken);

        void onPaymentResult(int errorCode);
    }

    public final void purchase(String productId) {
        if (mPayment != null)
            mPayment.launchPurchase(productId);
    }

    public final void consume(String token) {
        if (mPayment != null)
            mPayment.consume(token);
    }

    public final void destroy() {
        if (mPayment != null)
            mPayment.destroy();
    }

    /**
     * Only the call is forwarded; none of the arguments reach the implementation.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPayment != null)
            mPayment.handleActivityResult();
    }

}
