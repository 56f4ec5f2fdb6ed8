/*
 * Supplies the BillingClient for the subscription screen: getBillingClient returns the static
 * client when one is set, and otherwise builds a new one through the library builder with the
 * caller's purchase listener attached.
 */
package com.eltanor.app.nevadabridgetv.inappbilling;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class BillingClientProvider {
    private static BillingClient billingClient;

    public static BillingClient getBillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        if (billingClient == null) {
            return createBillingClient(context, purchasesUpdatedListener);
        }
        return billingClient;
    }

    /**
     * The listener is set on the builder, so purchase updates go to whichever listener was passed
     * when this client was built.
     */
    private static BillingClient createBillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        BillingClient bc = BillingClient
                .newBuilder(context)
                .b()
                .setListener(purchasesUpdatedListener)
                .a();
        return bc;
    }
}
