package listener;

import com.drareza.quickcam.payment.OneStoreIab;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the ONE store's purchase updates to OneStoreIab.
 */
public final class PurchasesUpdatedHandler implements PurchasesUpdatedListener {
    public final OneStoreIab iab;

    public PurchasesUpdatedHandler(OneStoreIab iab) {
        this.iab = iab;
    }

    @Override
    public final void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        OneStoreIab.onPurchasesUpdated(iab, iapResult, purchases == null ? null : new ArrayList<>(purchases));
    }
}
