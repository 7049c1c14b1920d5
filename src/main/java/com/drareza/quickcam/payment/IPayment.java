/*
 * Defines the billing calls PaymentManager forwards to its chosen store implementation.
 */
package com.drareza.quickcam.payment;

public interface IPayment {
    public void launchPurchase(String productId);

    public void consume(String purchaseToken);

    public void destroy();

    public void handleActivityResult();
}
