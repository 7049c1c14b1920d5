/*
 * Connects to ONE store in-app billing, launches in-app product purchases and consumes them,
 * reporting results to a PaymentManager.OnPaymentListener. The constructor opens the connection,
 * and a successful setup queries owned purchases. Both that query and the purchase-update callback
 * append purchases to mPurchaseDataList and pass each product id and token to onPurchased. Code 10
 * starts sign-in and code 11 starts the store install or update flow, and each reconnects when it
 * succeeds. destroy ends the connection and stops automatic reconnects.
 */
package com.drareza.quickcam.payment;

import android.app.Activity;

import com.gaa.sdk.auth.GaaSignInClientImpl;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientImpl;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.drareza.quickcam.R;

import java.util.ArrayList;
import java.util.List;

import listener.PurchasesUpdatedHandler;

public class OneStoreIab implements IPayment {


    private PurchaseClient mPurchaseClient;
    /**
     * Purchases reported by the store, kept so consume can find the PurchaseData for a token;
     * successful queries and updates append to it, and only consume removes from it.
     */
    private List<PurchaseData> mPurchaseDataList = new ArrayList<>();

    private Activity mActivity;
    /**
     * Set by destroy so that onServiceDisconnected stops reconnecting.
     */
    private boolean mIsEndConnection;

    private PaymentManager.OnPaymentListener mPaymentListener;

    public OneStoreIab(Activity activity, PaymentManager.OnPaymentListener pl){
        mActivity = activity;
        mPaymentListener = pl;
        String pubKey = activity.getString(R.string.onestore_license_key);

        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // mPurchaseUpdateListener is already set here, because field initializers run before the
        // constructor body.
        mPurchaseClient = new PurchaseClientImpl(activity, pubKey, mPurchaseUpdateListener);
        startConnection();
    }

    public void startConnection() {
        PurchaseClientStateListener stateListener = new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult billingResult) {
                // On code 0, owned purchases are fetched and reach the listener through
                // onPurchased rather than onPaymentResult.
                if (billingResult.getResponseCode() == 0) {
                    queryPurchases();
                } else if (billingResult.getResponseCode() == 10) {
                    signIn(OneStoreIab.this);
                    // The listener hears the raw code 10 at once while sign-in runs; a successful
                    // sign-in reconnects and repeats this setup.
                    mPaymentListener.onPaymentResult(10);
                } else if (billingResult.getResponseCode() == 11) {
                    updateStore(OneStoreIab.this);
                    mPaymentListener.onPaymentResult(11);
                } else {
                    mPaymentListener.onPaymentResult(PaymentManager.ERROR_LIB_LINKAGE_FAILURE);
                }
            }

            @Override
            public void onServiceDisconnected() {
                // Reconnects after a disconnect unless destroy has already set the flag.
                if (!mIsEndConnection) {
                    startConnection();
                }
            }
        };

        mPurchaseClient.startConnection(stateListener);
    }

    /**
     * The store asked for its sign-in: once signed in, the connection is set up again.
     */
    private static void signIn(OneStoreIab iab) {
        GaaSignInClientImpl mGaaSignInClient = new GaaSignInClientImpl(iab.mActivity);
        mGaaSignInClient.launchSignInFlow(iab.mActivity, signInResult -> {
            if (signInResult.isSuccessful()) {
                iab.startConnection();
            }
        });
    }

    /**
     * The store app must be installed or updated first: once it is, the connection is set up again.
     */
    private static void updateStore(OneStoreIab iab) {
        iab.mPurchaseClient.launchUpdateOrInstallFlow(iab.mActivity, iapResult -> {
            if (iapResult.isSuccess()) {
                iab.startConnection();
            }
        });
    }

    private PurchasesUpdatedListener mPurchaseUpdateListener = new PurchasesUpdatedHandler(this);

    /**
     * A result of 0 with a null list falls to the else branch and is reported as ERROR_BILLING,
     * the same as any code other than 10 or 11.
     */
    public static void onPurchasesUpdated(OneStoreIab iab, IapResult billingResult, ArrayList<PurchaseData> purchaseDataList) {
        if (billingResult.getResponseCode() == 0 && (purchaseDataList != null)) {
            // Purchases are stored before onPurchased runs, so a listener that calls consume with
            // that token finds it.
            iab.mPurchaseDataList.addAll(purchaseDataList);
            for (PurchaseData it : purchaseDataList) {
                iab.mPaymentListener.onPurchased(it.getProductId(), it.getPurchaseToken());
            }
        } else {
            if (billingResult.getResponseCode() == 10) {
                signIn(iab);
                iab.mPaymentListener.onPaymentResult(10);
            } else if (billingResult.getResponseCode() == 11) {
                updateStore(iab);
                iab.mPaymentListener.onPaymentResult(11);
            } else {
                iab.mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
            }
        }
    }

    /**
     * Asks the store for the purchases still owned; they arrive through onPurchaseListResult.
     */
    public void queryPurchases() {
        mPurchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, (result, purchaseDataList) -> onPurchaseListResult(this, result, purchaseDataList));
    }

    /**
     * Same handling as onPurchasesUpdated; each successful setup queries again and appends, so one
     * token can appear more than once in the list.
     */
    public static void onPurchaseListResult(OneStoreIab iab, IapResult billingResult, List<PurchaseData> purchaseDataList) {
        if (billingResult.getResponseCode() == 0 && (purchaseDataList != null)) {
            iab.mPurchaseDataList.addAll(purchaseDataList);
            for (PurchaseData it : purchaseDataList) {
                iab.mPaymentListener.onPurchased(it.getProductId(), it.getPurchaseToken());
            }
        }
        else {
            if (billingResult.getResponseCode() == 10) {
                signIn(iab);
                iab.mPaymentListener.onPaymentResult(10);
            } else if (billingResult.getResponseCode() == 11) {
                updateStore(iab);
                iab.mPaymentListener.onPaymentResult(11);
            } else {
                iab.mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
            }
        }
    }

    @Override
    public void handleActivityResult() {
        //nothing
    }

    /**
     * A flow the store refuses to open is reported like a failed purchase.
     */
    @Override
    public void launchPurchase(String productId) {
        PurchaseFlowParams params = PurchaseFlowParams.newBuilder().setProductId(productId).setProductType(PurchaseClient.ProductType.INAPP).build();
        IapResult result = mPurchaseClient.launchPurchaseFlow(mActivity, params);
        // Only a refused launch is handled here; the null list forces the error branch, so code
        // 10, for example, still starts sign-in.
        if (result.getResponseCode() != 0) {
            onPurchasesUpdated(this, result, null);
        }
    }

    @Override
    public void consume(String token) {
        PurchaseData consumable = null;
        // The first entry with a matching token is removed before the consume call, so repeating
        // consume with that token does nothing unless a duplicate entry remains.
        for (int i = 0; i < mPurchaseDataList.size(); i++) {
            if (mPurchaseDataList.get(i).getPurchaseToken().equals(token)) {
                consumable = mPurchaseDataList.remove(i);
                break;
            }
        }
        if (consumable != null) {
            mPurchaseClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseData(consumable).build(), (result, purchaseData) -> {
            });
        }
    }

    @Override
    public void destroy() {
        // The flag is set before endConnection so that a disconnect raised by it does not
        // reconnect.
        mIsEndConnection = true;
        mPurchaseClient.endConnection();
    }

}
