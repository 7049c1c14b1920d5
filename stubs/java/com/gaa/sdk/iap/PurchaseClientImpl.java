// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
// The store answers unpaid: a purchase flow stays open until a test's own call pays it (payPendingPurchase, which
// issues the purchase token) or cancels it. Paid purchases stay owned until consumed, on this application only: tokens
// of an earlier application (an earlier test's host) are neither owned nor issued. Callbacks arrive on the main
// looper.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PurchaseClientImpl extends PurchaseClient
{
    private static final Object LOCK = new Object();
    private static final Map<String, PurchaseData> sOwnedPurchases = new LinkedHashMap<>();
    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static PurchaseClientImpl sPendingClient;
    private static String sPendingProductId;
    private static Context sHost;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public PurchaseClientImpl(Context context, String base64PublicKey, PurchasesUpdatedListener listener)
    {
        this.listener = listener;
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
    }

    private static IapResult result(int responseCode)
    {
        return new IapResult(responseCode, "");
    }

    @Override
    public void startConnection(PurchaseClientStateListener stateListener)
    {
        ready = true;
        handler.post(() -> stateListener.onSetupFinished(result(ResponseCode.RESULT_OK)));
    }

    @Override
    public boolean isReady()
    {
        return ready;
    }

    @Override
    public void endConnection()
    {
        ready = false;
        synchronized (LOCK)
        {
            if (sPendingClient == this)
            {
                sPendingClient = null;
                sPendingProductId = null;
            }
        }
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesListener purchasesListener)
    {
        List<PurchaseData> owned;
        synchronized (LOCK)
        {
            owned = new ArrayList<>(sOwnedPurchases.values());
        }
        IapResult iapResult = result(ready ? ResponseCode.RESULT_OK : ResponseCode.ERROR_SERVICE_DISCONNECTED);
        handler.post(() -> purchasesListener.onPurchasesResponse(iapResult, ready ? owned : null));
    }

    /** Opens the purchase flow; it completes only through payPendingPurchase or cancelPendingPurchase. */
    @Override
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params)
    {
        if (!ready)
        {
            return result(ResponseCode.ERROR_SERVICE_DISCONNECTED);
        }
        if (TextUtils.isEmpty(params.productId))
        {
            return result(ResponseCode.ERROR_ILLEGAL_ARGUMENT);
        }
        synchronized (LOCK)
        {
            sPendingClient = this;
            sPendingProductId = params.productId;
        }
        return result(ResponseCode.RESULT_OK);
    }

    /** Test hook: the buyer pays the open purchase flow. Returns the purchase token issued, or null when no flow is open. */
    public static String payPendingPurchase()
    {
        PurchaseClientImpl client;
        PurchaseData purchase;
        synchronized (LOCK)
        {
            if (sPendingClient == null)
            {
                return null;
            }
            client = sPendingClient;
            purchase = new PurchaseData(sPendingProductId, UUID.randomUUID().toString(), UUID.randomUUID().toString());
            sIssuedTokens.add(purchase.getPurchaseToken());
            sOwnedPurchases.put(purchase.getPurchaseToken(), purchase);
            sPendingClient = null;
            sPendingProductId = null;
        }
        client.handler.post(() -> client.listener.onPurchasesUpdated(result(ResponseCode.RESULT_OK), Collections.singletonList(purchase)));
        return purchase.getPurchaseToken();
    }

    /** Test hook: the buyer backs out of the open purchase flow. */
    public static void cancelPendingPurchase()
    {
        PurchaseClientImpl client;
        synchronized (LOCK)
        {
            client = sPendingClient;
            sPendingClient = null;
            sPendingProductId = null;
        }
        if (client != null)
        {
            client.handler.post(() -> client.listener.onPurchasesUpdated(result(ResponseCode.RESULT_USER_CANCELED), null));
        }
    }

    /** For the purchase-verifying server stand-in: whether this token was issued by a paid purchase flow. */
    public static boolean isIssuedToken(String purchaseToken)
    {
        synchronized (LOCK)
        {
            return sIssuedTokens.contains(purchaseToken);
        }
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener)
    {
        int responseCode;
        synchronized (LOCK)
        {
            responseCode = !ready ? ResponseCode.ERROR_SERVICE_DISCONNECTED
                : sOwnedPurchases.remove(params.purchaseData.getPurchaseToken()) != null ? ResponseCode.RESULT_OK : ResponseCode.RESULT_ITEM_NOT_OWNED;
        }
        handler.post(() -> consumeListener.onConsumeResponse(result(responseCode), params.purchaseData));
    }

    /** The ONE store service on this host is this stand-in, so it is always up to date. */
    @Override
    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener)
    {
        handler.post(() -> resultListener.onResponse(result(ResponseCode.RESULT_OK)));
    }
}
