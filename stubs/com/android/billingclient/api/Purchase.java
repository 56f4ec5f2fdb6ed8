/* Stand-in for Play Billing's Purchase (see BillingClient): only a test's own call makes one. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        /** getPurchasesList */
        public List<Purchase> a() {
            return purchases;
        }
    }

    final String type;
    private final String sku;
    private final String token;
    private final String orderId;
    private final String packageName;
    private final long time;
    private final int state;
    private final String account;
    boolean acknowledged;

    /**
     * The library makes a Purchase from its JSON and signature; this stub takes each field
     * directly.
     */
    public Purchase(String type, String sku, String token, String orderId, String packageName, long time,
                    int state, String account, boolean acknowledged) {
        this.type = type;
        this.sku = sku;
        this.token = token;
        this.orderId = orderId;
        this.packageName = packageName;
        this.time = time;
        this.state = state;
        this.account = account;
        this.acknowledged = acknowledged;
    }

    /** getAccountIdentifiers */
    public String a() {
        // This returns the account as a plain String, whereas the library's getAccountIdentifiers
        // returns an AccountIdentifiers object.
        return account;
    }

    /** getOrderId */
    public String b() {
        return orderId;
    }

    /** getPackageName */
    public String d() {
        return packageName;
    }

    /** getPurchaseState */
    public int e() {
        return state;
    }

    /** getPurchaseTime */
    public long f() {
        return time;
    }

    /** getPurchaseToken */
    public String g() {
        return token;
    }

    /** getSku */
    public String i() {
        return sku;
    }

    /** isAcknowledged */
    public boolean j() {
        return acknowledged;
    }
}
