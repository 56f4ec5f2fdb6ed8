/*
 * Robolectric tests that start SubscribeActivity with an intent carrying a plan, a user id and an
 * email. They then check the toasts, the product list, the result the activity finishes with, and
 * the purchase report that reaches the ReplacementServer. Each test starts the server and clears
 * BillingClient's purchases first, then stops the server afterwards. The main looper is drained
 * after launch and after each action, so posted work has run before the asserts.
 */
package com.eltanor.app.nevadabridgetv.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.eltanor.app.nevadabridgetv.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer().pointSettings();
        // Without this call, purchases added by addPurchase in one test would carry over into the
        // next.
        BillingClient.clearPurchases();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() drives the activity through create, start and resume; idling the looper then runs
     * the tasks it posted along the way.
     */
    private SubscribeActivity open(double plan) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("plan", plan).putExtra("userId", "u-7").putExtra("email", "viewer@example.com");
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 100 times at 50 ms (about five seconds), since the report does not arrive on the
     * main thread. The final idle runs any main-thread work queued before the first report is
     * returned.
     */
    private JSONObject awaitReport() throws InterruptedException {
        for (int i = 0; i < 100 && server.purchases.isEmpty(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return server.purchases.get(0);
    }

    /**
     * A subscription purchase in the PURCHASED state with token tok-1; the flag sets whether it is
     * already acknowledged.
     */
    private static Purchase purchase(boolean acknowledged) {
        return new Purchase(BillingClient.SkuType.SUBS, "com.nevadabridgetv.quad.subscription.autorenew", "tok-1",
                "GPA.1", "com.eltanor.app.nevadabridgetv", 1700000000000L, Purchase.PurchaseState.PURCHASED,
                "acct-9", acknowledged);
    }

    @Test
    public void subscribeListsTheProductsAndLaunchesTheFlowForThePlan() {
        SubscribeActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.recycler_product);
        // Measuring with unspecified specs and laying out in a 1080 by 1920 frame makes the
        // RecyclerView bind its rows, so view holders can be found by position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_product_title);
        assertEquals("com.nevadabridgetv.monthly.subscription.autorenew", first.getText().toString());
        // Opening with plan 2 already launches a purchase flow, which ends in USER_CANCELED
        // without finishing the activity.
        assertEquals("USER_CANCELED", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A tap on a row starts the flow for that product; the stand-in completes no payment.
        ShadowToast.reset();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USER_CANCELED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseIsAcknowledgedReportedAndReturned() throws Exception {
        BillingClient.addPurchase(purchase(false));
        SubscribeActivity activity = open(0);
        // An unacknowledged purchase gets acknowledged, shows the premium label, and finishes the
        // activity with RESULT_OK and a result extra of 2.
        assertTrue(ShadowToast.showedToast("ACKNOWLEDGED"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_premium).getVisibility());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        assertEquals("tok-1", awaitReport().getString("purchaseToken"));
    }

    @Test
    public void anAcknowledgedPurchaseIsReportedWithItsDetails() throws Exception {
        BillingClient.addPurchase(purchase(true));
        SubscribeActivity activity = open(0);
        // An already acknowledged purchase skips acknowledging but is still reported and still
        // finishes the activity.
        assertFalse(ShadowToast.showedToast("ACKNOWLEDGED"));
        assertTrue(activity.isFinishing());
        JSONObject report = awaitReport();
        assertEquals("com.nevadabridgetv.quad.subscription.autorenew", report.getString("subscriptionId"));
        assertEquals("GPA.1", report.getString("orderId"));
        assertEquals("com.eltanor.app.nevadabridgetv", report.getString("packageName"));
        assertEquals(1700000000000L, report.getLong("purchaseTime"));
        assertEquals(Purchase.PurchaseState.PURCHASED, report.getInt("purchaseState"));
        assertEquals("acct-9", report.getString("accountIdentifier"));
        assertEquals("u-7", report.getString("user_id"));
        assertEquals("viewer@example.com", report.getString("email"));
    }

    @Test
    public void failedOutcomesShowTheirToast() {
        SubscribeActivity activity = open(0);
        // The ERROR response code is 6 and the toast shows it. An OK result with no purchases is
        // also treated as a failure and shows code 0.
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ERROR), null);
        assertEquals("ERROR: 6", ShadowToast.getTextOfLatestToast());
        activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), null);
        assertEquals("ERROR: 0", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
