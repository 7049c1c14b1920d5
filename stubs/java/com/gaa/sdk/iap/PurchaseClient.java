// Stand-in for the ONE store in-app purchase SDK (com.gaa.sdk.iap, not served by the registry): only the members the app calls.
package com.gaa.sdk.iap;

import android.app.Activity;

public abstract class PurchaseClient
{
    public static final class ResponseCode
    {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_SERVICE_UNAVAILABLE = 2;
        public static final int RESULT_ITEM_UNAVAILABLE = 4;
        public static final int RESULT_DEVELOPER_ERROR = 5;
        public static final int RESULT_ERROR = 6;
        public static final int RESULT_ITEM_ALREADY_OWNED = 7;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
        public static final int RESULT_NEED_LOGIN = 10;
        public static final int RESULT_NEED_UPDATE = 11;
        public static final int ERROR_ILLEGAL_ARGUMENT = 1003;
        public static final int ERROR_SERVICE_DISCONNECTED = 1007;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
    }

    public abstract void startConnection(PurchaseClientStateListener listener);

    public abstract boolean isReady();

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(String productType, PurchasesListener listener);

    public abstract IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeListener listener);

    public abstract void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener);
}
