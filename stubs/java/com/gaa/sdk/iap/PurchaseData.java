// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
package com.gaa.sdk.iap;

public final class PurchaseData
{
    private final String productId;
    private final String purchaseId;
    private final String purchaseToken;

    PurchaseData(String productId, String purchaseId, String purchaseToken)
    {
        this.productId = productId;
        this.purchaseId = purchaseId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getPurchaseId()
    {
        return purchaseId;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }
}
