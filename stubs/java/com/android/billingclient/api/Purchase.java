// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by the registry): only the members the app calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String purchaseToken, int purchaseState)
    {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus()
    {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public int getPurchaseState()
    {
        return purchaseState;
    }
}
