// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
package com.gaa.sdk.iap;

public final class ConsumeParams
{
    final PurchaseData purchaseData;

    private ConsumeParams(PurchaseData purchaseData)
    {
        this.purchaseData = purchaseData;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData)
        {
            this.purchaseData = purchaseData;
            return this;
        }

        public ConsumeParams build()
        {
            return new ConsumeParams(purchaseData);
        }
    }
}
