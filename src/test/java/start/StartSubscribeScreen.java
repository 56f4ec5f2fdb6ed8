/*
 * Launches SubscribeActivity under Robolectric with an intent built from system properties, after
 * optionally giving the billing client a subscription purchase and starting ReplacementServer to
 * take purchase reports. Once the activity is set up, it pumps the main looper while real time
 * passes, so replies from other threads can land. It then lays out the content view at 1080x1920
 * and prints the visible text views by resource name, the toasts shown, and the activity's finish
 * state and result. Last, it prints what the server received, and stops the server only if one was
 * started.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.eltanor.app.nevadabridgetv.inappbilling.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import replacement.ReplacementServer;

/**
 * The README's start command: opens SubscribeActivity under Robolectric, as Android launches it,
 * with the billing stand-in and the replacement purchase API, and prints what the screen shows.
 * -Dplan=N (index of the plan), -Dpurchase=unacknowledged|acknowledged (adds a purchase to the
 * stand-in), -Dpurchase_api=off (the purchase API is not started).
 */
@RunWith(RobolectricTestRunner.class)
public class StartSubscribeScreen {

    @Test
    public void start() throws Exception {
        // Null when purchase_api is off; later steps check for null before reading purchases or
        // stopping the server.
        ReplacementServer server = "off".equals(System.getProperty("purchase_api")) ? null
                : new ReplacementServer().pointSettings();
        String purchase = System.getProperty("purchase", "");
        if (!purchase.isEmpty()) {
            // Any non-empty value adds a purchase, but only the exact value "acknowledged" marks
            // it acknowledged, so "unacknowledged" or a typo gives an unacknowledged one.
            BillingClient.addPurchase(new Purchase(BillingClient.SkuType.SUBS,
                    "com.nevadabridgetv.monthly.subscription.autorenew", "token-" + System.currentTimeMillis(),
                    "GPA.0001", RuntimeEnvironment.getApplication().getPackageName(), System.currentTimeMillis(),
                    Purchase.PurchaseState.PURCHASED, "account-1", purchase.equals("acknowledged")));
        }
        // The plan is sent as a double, so -Dplan=1 arrives as 1.0, and a non-numeric value throws
        // NumberFormatException here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra("plan", Double.parseDouble(System.getProperty("plan", "0")))
                .putExtra("userId", "user-1").putExtra("email", "user@example.com");
        // setup() takes the activity through create, start and resume and makes it visible before
        // the loop below runs.
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // Forty rounds of idle plus a 50 ms sleep give about two seconds for replies posted from
        // other threads; anything slower is not printed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50); // the purchase report's answer comes back from Volley's threads
        }

        View root = activity.findViewById(android.R.id.content);
        // Measured and laid out by hand so views have sizes as on a 1080x1920 screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== screen");
        print(root);
        System.out.println("== toasts, in the order shown");
        // Toast text is read by reflection from ShadowToast's private field named text.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("  " + text.get(Shadow.extract(toast)));
        }
        System.out.println("== result");
        System.out.println("  finishing: " + activity.isFinishing());
        // RESULT_OK is printed by name, and any other code as its number, e.g. 0 for
        // RESULT_CANCELED.
        System.out.println("  resultCode: " + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "RESULT_OK"
                : String.valueOf(shadowOf(activity).getResultCode())));
        Intent result = shadowOf(activity).getResultIntent();
        // A missing extra and a real 0 both print 0.
        System.out.println("  result extra: " + (result == null ? "none" : result.getIntExtra("result", 0)));
        System.out.println("== purchase API");
        System.out.println("  " + (server == null ? "not running" : "received " + server.purchases));
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, so an invisible or gone group hides its whole subtree; TextView
     * subclasses such as Button are printed too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // getResourceEntryName throws Resources.NotFoundException for a view that has no id.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
