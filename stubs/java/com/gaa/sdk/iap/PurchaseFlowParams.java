// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
package com.gaa.sdk.iap;

public final class PurchaseFlowParams
{
    final String productId;
    final String productType;

    private PurchaseFlowParams(String productId, String productType)
    {
        this.productId = productId;
        this.productType = productType;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String productId;
        private String productType;

        public Builder setProductId(String productId)
        {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType)
        {
            this.productType = productType;
            return this;
        }

        public PurchaseFlowParams build()
        {
            return new PurchaseFlowParams(productId, productType);
        }
    }
}
