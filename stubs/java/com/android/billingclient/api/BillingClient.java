// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by the registry): only the members the app calls.
// The store answers unpaid: a billing flow stays open until a test's own call pays it (payPendingPurchase, which
// issues the purchase token) or cancels it. Paid purchases stay owned until consumed, on this application only: tokens
// of an earlier application (an earlier test's host) are neither owned nor issued. Callbacks arrive on the main
// looper, as with the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient
{
    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Purchase> sOwnedPurchases = new LinkedHashMap<>();
    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static BillingClient sPendingClient;
    private static String sPendingSku;
    private static Context sHost;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        synchronized (LOCK)
        {
            // A new application is a new device: the purchases and open flow of an earlier one are gone.
            if (sHost != context.getApplicationContext())
            {
                sHost = context.getApplicationContext();
                sOwnedPurchases.clear();
                sIssuedTokens.clear();
                sPendingClient = null;
            }
        }
        return new Builder();
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            if (listener == null)
            {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage)
    {
        return new BillingResult(responseCode, debugMessage);
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public boolean isReady()
    {
        return ready;
    }

    public void endConnection()
    {
        ready = false;
        synchronized (LOCK)
        {
            if (sPendingClient == this)
            {
                sPendingClient = null;
                sPendingSku = null;
            }
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
    {
        if (!ready)
        {
            handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
        {
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Opens the billing flow; it completes only through payPendingPurchase or cancelPendingPurchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!ready)
        {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.skuDetails == null)
        {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be provided.");
        }
        synchronized (LOCK)
        {
            for (Purchase owned : sOwnedPurchases.values())
            {
                if (owned.getSkus().contains(params.skuDetails.getSku()))
                {
                    return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                }
            }
            sPendingClient = this;
            sPendingSku = params.skuDetails.getSku();
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Test hook: the buyer pays the open billing flow. Returns the purchase token issued, or null when no flow is open. */
    public static String payPendingPurchase()
    {
        BillingClient client;
        Purchase purchase;
        synchronized (LOCK)
        {
            if (sPendingClient == null)
            {
                return null;
            }
            client = sPendingClient;
            purchase = new Purchase(sPendingSku, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
            sIssuedTokens.add(purchase.getPurchaseToken());
            sOwnedPurchases.put(purchase.getPurchaseToken(), purchase);
            sPendingClient = null;
            sPendingSku = null;
        }
        client.handler.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return purchase.getPurchaseToken();
    }

    /** Test hook: the buyer backs out of the open billing flow. */
    public static void cancelPendingPurchase()
    {
        BillingClient client;
        synchronized (LOCK)
        {
            client = sPendingClient;
            sPendingClient = null;
            sPendingSku = null;
        }
        if (client != null)
        {
            client.handler.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
    }

    /** For the purchase-verifying server stand-in: whether this token was issued by a paid billing flow. */
    public static boolean isIssuedToken(String purchaseToken)
    {
        synchronized (LOCK)
        {
            return sIssuedTokens.contains(purchaseToken);
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener)
    {
        List<Purchase> owned;
        synchronized (LOCK)
        {
            owned = new ArrayList<>(sOwnedPurchases.values());
        }
        BillingResult billingResult = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
        handler.post(() -> responseListener.onQueryPurchasesResponse(billingResult, ready ? owned : Collections.emptyList()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener)
    {
        int responseCode;
        synchronized (LOCK)
        {
            responseCode = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : sOwnedPurchases.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        handler.post(() -> responseListener.onConsumeResponse(result(responseCode, ""), params.purchaseToken));
    }
}
