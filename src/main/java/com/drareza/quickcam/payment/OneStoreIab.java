package com.drareza.quickcam.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.u_2;
import androidx.appcompat.widget.t0_2;
import androidx.fragment.app.r0_2;

import callback.ResultCallback;
import callback.UpdateFlowCallback;

import com.gaa.sdk.auth.GaaSignInClientImpl;
import com.gaa.sdk.auth.b_2;
import com.gaa.sdk.iap.ProxyActivity;
import com.gaa.sdk.iap.PurchaseClientImpl;
import com.gaa.sdk.iap.f_2;
import com.gaa.sdk.iap.h_2;
import com.gaa.sdk.iap.j_2;
import com.gaa.sdk.iap.k_2;
import com.gaa.sdk.iap.l_2;
import com.gaa.sdk.iap.m_2;
import com.gaa.sdk.iap.q_2;
import com.gaa.sdk.iap.r_2;
import com.drareza.quickcam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import listener.PurchasesUpdatedHandler;

import logging.Logger;

import support.PackageUtils;
import support.ServiceUnavailableException;
import support.TaskExecutor;

import talk.TalkConfigResponseListener;

public class OneStoreIab implements IPayment {


    private h_2 mPurchaseClient;
    private List<q_2> mPurchaseDataList = new ArrayList<>();

    private Activity mActivity;
    private boolean mIsEndConnection;

    private PaymentManager.OnPaymentListener mPaymentListener;

    public OneStoreIab(Activity activity, PaymentManager.OnPaymentListener pl){
        mActivity = activity;
        mPaymentListener = pl;
        String pubKey = activity.getString(R.string.onestore_license_key);

        // The resource lookup above already dereferences activity, so a null activity fails there
        // before this check is reached.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // The update listener field is initialised before the constructor body runs, so it is
        // non-null when passed here.
        mPurchaseClient = new PurchaseClientImpl(activity, pubKey, mPurchaseUpdateListener);
        startConnection();
    }

    /**
     * Connects to the ONE store purchase service; calls itself again on disconnect unless
     * destroy() has set mIsEndConnection.
     */
    public void startConnection() {
        com.gaa.sdk.iap.p_2 stateListener = new com.gaa.sdk.iap.p_2() {
            @Override
            public void b(f_2 billingResult) {
                // Code 0 means connected, so owned purchases are queried straight away; 10 starts
                // sign-in and 11 starts the update flow, each also reported to the listener.
                if (billingResult.a == 0) {
                    queryPurchases();
                } else if (billingResult.a == 10) {
                    GaaSignInClientImpl mGaaSignInClient = new GaaSignInClientImpl(mActivity);
                    mGaaSignInClient.o(new b_2(0, mGaaSignInClient, new t0_2(0), mActivity));
                    mPaymentListener.onPaymentResult(10);
                } else if (billingResult.a == 11) {
                    mPurchaseClient.a(mActivity, new r0_2(0));
                    mPaymentListener.onPaymentResult(11);
                } else {
                    mPaymentListener.onPaymentResult(PaymentManager.ERROR_LIB_LINKAGE_FAILURE);
                }
            }

            @Override
            public void a() {
                // Reconnects only while the client is still wanted; destroy() sets the flag first
                // so a disconnect it causes does not rebind.
                if (!mIsEndConnection) {
                    startConnection();
                }
            }
        };

        PurchaseClientImpl impl = (PurchaseClientImpl) mPurchaseClient;
        String libraryVersion = impl.i;
        f_2 result;
        if (impl.e()) {
            Logger.debug("PurchaseClientImpl", "Service connection is valid. No need to re-initialize.");
            result = com.gaa.sdk.iap.d_2.e(0);
        } else {
            // State 1 is connecting and 3 is closed; 0 is used for idle after a failed bind.
            int state = impl.a;
            int responseCode;
            if (state == 1) {
                Logger.warning("PurchaseClientImpl", "Client is already in the process of connecting to purchasing service.");
                responseCode = 5;
            } else {
                // A closed client still falls through and attempts a new bind after reporting
                // 1009, so the listener may get two results.
                if (state == 3) {
                    Logger.warning("PurchaseClientImpl",
                            "Client was already closed and can't be reused. Please create another instance.");
                    stateListener.b(com.gaa.sdk.iap.d_2.e(1009));
                }
                String packageName = impl.j.a.a;
                Context context = impl.b;
                if (!PackageUtils.isPackageInstalled(context, packageName)) {
                    responseCode = 1010;
                } else {
                    // Marked as connecting before binding so a second call in the meantime returns
                    // 5 instead of binding twice.
                    impl.a = 1;
                    // register the receiver for purchase update broadcasts once
                    com.gaa.sdk.iap.b_2 broadcastManager = impl.e;
                    com.gaa.sdk.iap.b_2.a_2 receiver = broadcastManager.b;
                    // The c flag keeps the receiver from being registered twice across reconnects;
                    // destroy() clears it after unregistering.
                    if (!receiver.c) {
                        IntentFilter filter = new IntentFilter("com.gaa.extern.iap.PURCHASES_UPDATED");
                        int sdkInt = Build.VERSION.SDK_INT;
                        Context receiverContext = broadcastManager.a;
                        // Android 13 (API 33) and later take a receiver registration path that
                        // states whether the receiver is exported.
                        if (sdkInt >= 33) {
                            u_2.e(receiverContext, receiver, filter);
                        } else {
                            receiverContext.registerReceiver(receiver, filter);
                        }
                        receiver.c = true;
                    }
                    Logger.debug("PurchaseClientImpl", "Starting in-app purchase client setup.");
                    impl.g = impl.new a_2(stateListener);
                    try {
                        Intent intent = new Intent("com.gaa.extern.iap.GlobalInAppService.ACTION");
                        intent.setPackage(packageName);
                        intent.putExtra("inAppSdkLibraryVersion", libraryVersion);
                        ServiceInfo serviceInfo = PackageUtils.resolveService(context, intent).serviceInfo;
                        String servicePackage = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        ComponentName component = new ComponentName(servicePackage, serviceName);
                        Intent serviceIntent = new Intent(intent);
                        serviceIntent.setComponent(component);
                        serviceIntent.putExtra("inAppSdkLibraryVersion", libraryVersion);
                        // Flag 1 is Context.BIND_AUTO_CREATE; on success the result arrives later
                        // through the connection callback, so the method returns without
                        // reporting.
                        if (context.bindService(serviceIntent, impl.g, 1)) {
                            Logger.debug("PurchaseClientImpl", "Service was bonded successfully.");
                            return;
                        }
                        // Every failure path resets the state to 0 so a later startConnection()
                        // can try again.
                        impl.a = 0;
                        Logger.warning("PurchaseClientImpl", "Connection to Purchase service is blocked.");
                        stateListener.b(com.gaa.sdk.iap.d_2.e(3));
                        return;
                    } catch (ServiceUnavailableException e) {
                        impl.a = 0;
                        Logger.warning("PurchaseClientImpl", "Purchase service unavailable on device. : " + e.detail);
                        responseCode = 11;
                    } catch (SecurityException e) {
                        impl.a = 0;
                        Logger.warning("PurchaseClientImpl", "Purchase service security exception");
                        responseCode = 9;
                    } catch (Exception e) {
                        impl.a = 0;
                        if (Logger.isLoggable(6)) {
                            Log.e("PurchaseClientImpl", "Purchase service exception: ", e);
                        }
                        responseCode = 2;
                    }
                }
            }
            result = com.gaa.sdk.iap.d_2.e(responseCode);
        }
        stateListener.b(result);
    }

    private r_2 mPurchaseUpdateListener = new PurchasesUpdatedHandler(this);

    /**
     * Purchases are stored before the listener is told, so consume() can find them by token when
     * called from onPurchased.
     */
    public static void onPurchasesUpdated(OneStoreIab iab, f_2 billingResult, ArrayList<q_2> purchaseDataList) {
        if (billingResult.a == 0 && (purchaseDataList != null)) {
            iab.mPurchaseDataList.addAll(purchaseDataList);
            for (q_2 it : purchaseDataList) {
                iab.mPaymentListener.onPurchased(it.b.optString("productId"), it.b.optString("purchaseToken"));
            }
        } else {
            if (billingResult.a == 10) {
                GaaSignInClientImpl mGaaSignInClient = new GaaSignInClientImpl(iab.mActivity);
                mGaaSignInClient.o(new b_2(0, mGaaSignInClient, new t0_2(1), iab.mActivity));
                iab.mPaymentListener.onPaymentResult(10);
            } else if (billingResult.a == 11) {
                iab.mPurchaseClient.a(iab.mActivity, new r0_2(1));
                iab.mPaymentListener.onPaymentResult(11);
            } else {
                iab.mPaymentListener.onPaymentResult(PaymentManager.ERROR_BILLING);
            }
        }
    }

    /**
     * Runs the owned-purchase query on the client executor with a 30 second timeout; results
     * arrive through TalkConfigResponseListener.
     */
    public void queryPurchases() {
        TalkConfigResponseListener listener = new TalkConfigResponseListener(this);
        PurchaseClientImpl impl = (PurchaseClientImpl) mPurchaseClient;
        int responseCode;
        f_2 result;
        if (!impl.e()) {
            responseCode = 1007;
            result = com.gaa.sdk.iap.d_2.e(responseCode);
        } else if (!TextUtils.isEmpty("inapp")) {
            j_2 queryTask = new j_2(impl, listener);
            k_2 timeoutTask = new k_2(impl, listener);
            // A null Future means the task could not be submitted, and the client's own result is
            // reported instead.
            if (impl.k.submit(queryTask, 30000L, timeoutTask) != null) {
                return;
            }
            result = impl.c();
        } else {
            Logger.warning("PurchaseClientImpl", "Please provide a valid Product type.");
            responseCode = 1003;
            result = com.gaa.sdk.iap.d_2.e(responseCode);
        }
        onPurchaseListResult(this, result, null);
    }

    /**
     * Both success and listing results add to mPurchaseDataList, so the same purchase may be
     * stored twice; consume() removes only the first match.
     */
    public static void onPurchaseListResult(OneStoreIab iab, f_2 billingResult, List<q_2> purchaseDataList) {
        if (billingResult.a == 0 && (purchaseDataList != null)) {
            iab.mPurchaseDataList.addAll(purchaseDataList);
            for (q_2 it : purchaseDataList) {
                iab.mPaymentListener.onPurchased(it.b.optString("productId"), it.b.optString("purchaseToken"));
            }
        }
        else {
            if (billingResult.a == 10) {
                GaaSignInClientImpl mGaaSignInClient = new GaaSignInClientImpl(iab.mActivity);
                mGaaSignInClient.o(new b_2(0, mGaaSignInClient, new ResultCallback(7), iab.mActivity));
                iab.mPaymentListener.onPaymentResult(10);
            } else if (billingResult.a == 11) {
                iab.mPurchaseClient.a(iab.mActivity, new UpdateFlowCallback(4));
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

    @Override
    public void launchPurchase(String productId) {
        PurchaseClientImpl impl = (PurchaseClientImpl) mPurchaseClient;
        f_2 result;
        // Reports 1007 through impl.b when the service connection is not established.
        if (!impl.e()) {
            result = com.gaa.sdk.iap.d_2.e(1007);
        } else {
            int responseCode;
            failed: {
                if (productId != null) {
                    Logger.debug("PurchaseClientImpl", "Constructing buy intent for " + productId + ", item type: inapp");
                    Bundle extraParams = new Bundle();
                    extraParams.put("inAppSdkLibraryVersion", impl.i);
                    extraParams.putBoolean("enableQuantity", true);
                    // The argument is null, so the game user extras are never added.
                    if (!TextUtils.isEmpty(null)) {
                        extraParams.put("gameUserId", null);
                        extraParams.putBoolean("promotionApplicable", false);
                    }
                    // The c flag selects API version 7 instead of 6.
                    int apiVersion = impl.c ? 7 : 6;
                    l_2 purchaseRequest = new l_2(impl, apiVersion, productId, null, "inapp", null, extraParams);
                    Future future = impl.k.submit(purchaseRequest, 5000L, null);
                    try {
                        // Waits up to 5 seconds on the calling thread for the buy intent bundle.
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int code = com.gaa.sdk.iap.d_2.b(response, "PurchaseClientImpl");
                        if (code != 0) {
                            Logger.warning("PurchaseClientImpl", "Unable to buy item, Error response code: " + code);
                            impl.b(com.gaa.sdk.iap.d_2.e(code));
                            return;
                        }
                        // 201326592 is FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT and 134217728 is
                        // FLAG_UPDATE_CURRENT alone; API 23 is the first level with
                        // FLAG_IMMUTABLE.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0,
                                (Intent) response.getParcelable("purchaseIntent"),
                                Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728);
                        // ProxyActivity starts the purchase intent and returns its outcome through
                        // the result receiver impl.m.
                        Intent intent = new Intent(mActivity, ProxyActivity.class);
                        intent.putExtra("result_receiver", impl.m);
                        intent.putExtra("purchaseIntent", pendingIntent);
                        mActivity.startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        Logger.warning("PurchaseClientImpl",
                                "Time out while launching purchasing flow: ; for productId: " + productId + "; try to reconnect");
                        responseCode = 1009;
                        break failed;
                    } catch (Exception e) {
                        String message = "Exception while launching purchasing flow: ; for productId: " + productId
                                + "; try to reconnect";
                        if (Logger.isLoggable(5)) {
                            Log.w("PurchaseClientImpl", message, e);
                        }
                        responseCode = 1007;
                        break failed;
                    }
                    com.gaa.sdk.iap.d_2.e(0);
                    return;
                }
                Logger.warning("PurchaseClientImpl", "Please fix the input params. product ID can't be null.");
                responseCode = 1003;
            }
            result = com.gaa.sdk.iap.d_2.e(responseCode);
        }
        impl.b(result);
    }

    @Override
    public void consume(String token) {
        // Only a token previously delivered through onPurchased can be consumed; an unknown token
        // is ignored without any callback.
        q_2 consumable = null;
        for (int i = 0; i < mPurchaseDataList.size(); i++) {
            if (mPurchaseDataList.get(i).b.optString("purchaseToken").equals(token)) {
                // The entry is removed before the consume request is sent, so a failed consume
                // leaves no local copy to retry with.
                consumable = mPurchaseDataList.remove(i);
                break;
            }
        }
        if (consumable != null) {
            com.gaa.sdk.iap.a_2 consumeRequest = new com.gaa.sdk.iap.a_2();
            consumeRequest.a = consumable;
            consumeRequest.b = null;
            ResultCallback consumeListener = new ResultCallback(6);
            PurchaseClientImpl impl = (PurchaseClientImpl) mPurchaseClient;
            int responseCode;
            if (!impl.e()) {
                responseCode = 1007;
            } else {
                q_2 purchaseData = consumeRequest.a;
                // A purchase needs either a token or a purchase ID to be consumed.
                if (!TextUtils.isEmpty(purchaseData.b.optString("purchaseToken"))
                        || !TextUtils.isEmpty(purchaseData.b.optString("purchaseId"))) {
                    m_2 consumeTask = new m_2(impl, consumeRequest, consumeListener);
                    com.gaa.sdk.iap.n_2 timeoutTask = new com.gaa.sdk.iap.n_2(impl, consumeListener);
                    if (impl.k.submit(consumeTask, 30000L, timeoutTask) == null) {
                        impl.c();
                    }
                    return;
                }
                Logger.warning("PurchaseClientImpl",
                        "Please fix the input params. purchaseData with purchaseToken can't be null.");
                responseCode = 1003;
            }
            com.gaa.sdk.iap.d_2.e(responseCode);
        }
    }

    @Override
    public void destroy() {
        // Set first so the disconnect triggered by unbinding does not reconnect.
        mIsEndConnection = true;
        PurchaseClientImpl purchaseClient = (PurchaseClientImpl) mPurchaseClient;
        try {
            com.gaa.sdk.iap.b_2 broadcastManager = purchaseClient.e;
            com.gaa.sdk.iap.b_2.a_2 receiver = broadcastManager.b;
            if (receiver.c) {
                broadcastManager.a.unregisterReceiver(receiver);
                receiver.c = false;
            }
            PurchaseClientImpl.a_2 serviceConnection = purchaseClient.g;
            if (serviceConnection != null) {
                // Clearing the callback and setting the b flag under the connection's lock stops a
                // late connection event from reaching the listener.
                synchronized (serviceConnection.a) {
                    serviceConnection.c = null;
                    serviceConnection.b = true;
                }
            }
            if (purchaseClient.g != null && purchaseClient.f != null) {
                Logger.debug("PurchaseClientImpl", "Unbinding from service.");
                purchaseClient.b.unbindService(purchaseClient.g);
                purchaseClient.g = null;
            }
            purchaseClient.f = null;
            TaskExecutor taskExecutor = purchaseClient.k;
            ExecutorService executorService = taskExecutor.executorService;
            if (executorService != null) {
                executorService.shutdownNow();
                taskExecutor.executorService = null;
            }
        } catch (Exception e) {
            Logger.warning("PurchaseClientImpl", "There was an exception while ending connection: " + e);
        } finally {
            // State 3 marks the client closed even if cleanup threw, and startConnection() then
            // reports 1009.
            purchaseClient.a = 3;
        }
    }

}
