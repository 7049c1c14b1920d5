// Stand-in for Google Play Billing (com.android.billingclient:billing, not served by the registry): only the members the app calls.
package com.android.billingclient.api;

public final class SkuDetails
{
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type)
    {
        this.sku = sku;
        this.type = type;
    }

    public String getSku()
    {
        return sku;
    }

    public String getType()
    {
        return type;
    }
}
