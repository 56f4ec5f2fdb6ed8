/*
 * Runs the subscription purchase screen. onCreate connects the BillingClient, and once setup
 * finishes, every owned subscription passes through handlePurchase before the subscription SKUs
 * are queried. The query result fills the RecyclerView adapter and also starts the purchase flow
 * for the SKU at the index taken from the "plan" intent extra. New purchases come back through
 * onPurchasesUpdated, because this activity is the client's listener. Each handled purchase is
 * acknowledged when needed, posted to the server with the userId and email extras, and the
 * activity then finishes with a result intent.
 */
package com.eltanor.app.nevadabridgetv.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.eltanor.app.nevadabridgetv.R;
import com.eltanor.app.nevadabridgetv.inappbilling.adapters.ProductListAdapter;
import com.eltanor.app.nevadabridgetv.network.PurchaseSender;

import java.util.Arrays;
import java.util.List;

/**
 * This Activity displays the available subscription options and launches the BillingFlow for the
 * plan passed in the intent. Purchases are acknowledged, sent to the server and the Activity finishes.
 */
public class SubscribeActivity extends AppCompatActivity
        implements PurchasesUpdatedListener {
    BillingClient billingClient;
    /**
     * Created in setupBillingClient and shared by every acknowledgePurchase call; its reply
     * touches premiumText, so the views must be bound before an acknowledgement returns.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    RecyclerView productList;
    TextView premiumText;
    /**
     * Index into the queried SKU list, read as a double extra and truncated with intValue; a
     * missing extra gives 0.0, which selects the first entry.
     */
    Double plan;
    String userId;
    /**
     * Replaced with a new sender on every sendPurchaseAndFinish call.
     */
    PurchaseSender purchaseVerifier;

    String email;

    /**
     * setupBillingClient runs before initViews here, which is why onBillingSetupFinished calls
     * initViews again before it handles any purchase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Create and setup BillingClient.
        setupBillingClient();
        initViews("oncreate");
    }

    /**
     * Binds the views and reads plan, userId and email from the launching intent; it is called
     * from onCreate and again from onBillingSetupFinished.
     */
    private void initViews(String from){
        premiumText = findViewById(R.id.txt_premium);
        productList = findViewById(R.id.recycler_product);
        productList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        productList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, layoutManager.getOrientation()));
        // For example, a plan extra of 2.0 selects index 2 in querySubscriptions.
        plan = getIntent().getDoubleExtra("plan",0.0);
        userId = getIntent().getStringExtra("userId");
        email = getIntent().getStringExtra("email");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An OK result with a null list falls to the else branch and shows "ERROR: " followed by
        // the value of a().
        if (billingResult.a() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
            } else {
            String msg = "ERROR: " + billingResult.a();
            // USER_CANCELED replaces the generic text; every other code keeps the ERROR prefix.
            if(billingResult.a()==BillingClient.BillingResponseCode.USER_CANCELED) msg="USER_CANCELED";

            Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Acknowledge the purchase if needed, then send it to the server and return to the caller.
     */
    private void handlePurchase(Purchase purchase) {

        // Only a purchase whose e() equals PURCHASED is acknowledged or marks premium; other
        // purchases still fall through to sendPurchaseAndFinish.
        if (purchase.e() == Purchase.PurchaseState.PURCHASED) {
            // When j() is false, an acknowledgement is requested with g() as the purchase token;
            // premiumText is then shown by acknowledgeListener on an OK reply, not here.
            if (!purchase.j()) {
                // Acknowledge purchase and grant the user access to the item
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.g())
                                .build();
                // This call returns before the reply arrives, so sendPurchaseAndFinish below runs
                // and finishes the activity without waiting for the acknowledgement.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }else{
                premiumText.setVisibility(View.VISIBLE);

            }
        }

        // Runs for every purchase whatever its state, so handling a list sends each one and calls
        // finish once per purchase.
        sendPurchaseAndFinish(purchase);

    }

    private void sendPurchaseAndFinish(Purchase purchase){
        purchaseVerifier = new PurchaseSender(this);
        // sendPurchase only queues a Volley request on a queue built from the application context,
        // so the post can complete after this activity finishes.
        purchaseVerifier.sendPurchase(purchase, userId, email);
        // Reuses the launching intent, so the caller gets its own extras back, plus "result" set
        // to 2, under RESULT_OK.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("result",2);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Query Google Play Billing for existing subscription products available for sale. A ProductListAdapter is
     * configured with a List<SkuDetails> for the UI to display the products for sale.
     * The BillingFlow is launched for the product at the index given by the plan.
     * */
    private void querySubscriptions() {
        // When b() returns false, no query is made and only a toast is shown.
        if (billingClient.b()) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList(
                            "com.nevadabridgetv.monthly.subscription.autorenew",
                            "com.nevadabridgetv.quad.subscription.autorenew",
                            "com.nevadabridgetv.yearly.subscription.autorenew"))
                    // subscription for subscriptions
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.a() == BillingClient.BillingResponseCode.OK) {
                        Log.d("PLAN",String.valueOf(plan));
                        // plan.intValue() picks one entry, e.g. plan 1.0 launches the flow for the
                        // second SKU in the returned list; an index past the list's end throws
                        // IndexOutOfBoundsException from get.
                        launchBillingFlow(skuDetailsList.get(plan.intValue()));
                        // The adapter receives the full returned list only after the flow has been
                        // launched.
                        setupProductAdapter(skuDetailsList);
                    } else {
                        Toast.makeText(SubscribeActivity.this,
                                "ERROR: " + billingResult.a(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(SubscribeActivity.this, "Billing Client not Ready",
                    Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Prepare the adapter with the list of products.
     *
     * @param skuDetailsList
     */
    private void setupProductAdapter(List<SkuDetails> skuDetailsList) {
        Toast.makeText(SubscribeActivity.this,
                "setBillingAdapter ", Toast.LENGTH_LONG).show();
        // The adapter is also given the billing client along with the SKUs.
        ProductListAdapter adapter = new ProductListAdapter(this, skuDetailsList, billingClient);
        productList.setAdapter(adapter);
    }

    /**
     * Launch the BillingFlow to allow the user to purchase a subscription.
     * SkuDetails object specifying which SKU to buy.
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // Launch the billing flow
        int responseCode = billingClient.launchBillingFlow(this, billingParams).a();
        String msg;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                msg = "SERVICE_TIMEOUT";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                msg = "FEATURE_NOT_SUPPORTED";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                msg = "SERVICE_DISCONNECTED";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                msg = "DEVELOPER_ERROR";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                msg = "ITEM_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                msg = "BILLING_UNAVAILABLE";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                msg = "ITEM_ALREADY_OWNED";
                break;
            default:
                return;

        }
        Toast.makeText(SubscribeActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Connect to Google Play Billing and setup the BillingClient.
     * <p>
     * After connecting to Google Play, purchase queries and price retrieval are invoked.
     */
    public void setupBillingClient() {
        // premiumText is shown only on an OK reply, but the ACKNOWLEDGED toast appears for every
        // reply.
        acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.a() == BillingClient.BillingResponseCode.OK) {
                    premiumText.setVisibility(View.VISIBLE);
                    // Purchase was acknowledged. Update state and grant user access to the content.
                }


                Toast.makeText(SubscribeActivity.this, "ACKNOWLEDGED", Toast.LENGTH_SHORT).show();
            }
        };
        // This activity serves as both the Context and the PurchasesUpdatedListener, so
        // purchase-flow results reach onPurchasesUpdated.
        billingClient = BillingClientProvider.getBillingClient(this, this);
        Toast.makeText(SubscribeActivity.this, String.valueOf(billingClient.b()), Toast.LENGTH_SHORT).show();

        // Setup completes asynchronously, so all purchase handling and querying happen in
        // onBillingSetupFinished rather than right after this call.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Rebinds views and intent extras before handlePurchase or querySubscriptions can
                // use them.
                initViews("onBillingSetupFinished");
                if (billingResult.a() == BillingClient.BillingResponseCode.OK) {

                    // Owned subscriptions are handled before any query; finish() does not return
                    // early, so the steps below still run after a purchase is handled.
                    List<Purchase> purchasesList = billingClient.queryPurchases(BillingClient.SkuType.SUBS).a();
                    productList.setVisibility(View.GONE);
                    for (Purchase purchase : purchasesList) {
                        handlePurchase(purchase);
                    }
                    // Hides any premiumText that handlePurchase showed for an already-acknowledged
                    // purchase, and makes the list visible again before the query.
                    premiumText.setVisibility(View.GONE);
                    productList.setVisibility(View.VISIBLE);
                    querySubscriptions();
                } else {
                    Toast.makeText(SubscribeActivity.this, "ERROR: " + billingResult.a(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown; the connection is not restarted in this callback.
                Toast.makeText(SubscribeActivity.this, "You are disconnected from billing", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
