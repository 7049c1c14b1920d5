package com.drareza.quickcam.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Google Play billing. Owned purchases that were never consumed are reported again once the
 * connection is set up, so a purchase the server did not confirm is sent once more.
 */
public class GoogleIab implements IPayment, PurchasesUpdatedListener {

    private final Activity mActivity;
    private final PaymentManager.OnPaymentListener mPaymentListener;
    private final BillingClient mBillingClient;
    private boolean mIsEndConnection;

    public GoogleIab(Activity activity, PaymentManager.OnPaymentListener pl) {
        mActivity = activity;
        mPaymentListener = pl;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    /**
     * Connects to the billing service; reconnects on disconnect unless destroy() has been called.
     */
    public void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> onPurchasesUpdated(result, purchases));
                } else {
                    mPaymentListener.onPaymentResult(PaymentManager.ERROR_LIB_LINKAGE_FAILURE);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (!mIsEndConnection) {
                    startConnection();
                }
            }
        });
    }

    /**
     * Only purchased items are reported; a pending purchase waits for its next update.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    mPaymentListener.onPurchased(purchase.getSkus().get(0), purchase.getPurchaseToken());
                }
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
        }
    }

    @Override
    public void launchPurchase(String productId) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
                return;
            }
            SkuDetails skuDetails = skuDetailsList.get(0);
            BillingResult result = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
            }
        });
    }

    @Override
    public void consume(String purchaseToken) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, token) -> {
        });
    }

    @Override
    public void destroy() {
        // Set first so the disconnect that ending causes does not reconnect.
        mIsEndConnection = true;
        mBillingClient.endConnection();
    }

    @Override
    public void handleActivityResult() {
        // Play billing reports through onPurchasesUpdated, not through activity results.
    }
}
