/*
 * Posts a billing purchase to a server as JSON. sendPurchase builds the body with
 * buildPurchaseJson, wraps it in a Volley POST and hands it to the RequestManager singleton's
 * queue. The reply and any error are only logged, so callers learn nothing of the outcome.
 */
package com.eltanor.app.nevadabridgetv.network;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSender {

    JsonObjectRequest request;
    /**
     * Used only to reach the application context for the shared request queue.
     */
    Activity activity;

    public PurchaseSender(Activity activity) {
        this.activity = activity;
    }

    /**
     * Combines the purchase's fields with the app's user_id and email; a JSONException stops at
     * the failing put, and the object holding the keys added so far is still returned.
     */
    private JSONObject buildPurchaseJson(Purchase purchase,String user_id,String email){
        JSONObject json = new JSONObject();
        try {
            json.put("subscriptionId", purchase.i());
            json.put("purchaseToken", purchase.g());
            json.put("orderId", purchase.b());
            json.put("packageName",  purchase.d());
            json.put("purchaseTime",  purchase.f());
            json.put("purchaseState", purchase.e());
            json.put("accountIdentifier",  purchase.a());
            json.put("user_id",  user_id);
            json.put("email",  email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void sendPurchase(Purchase purchase,String user_id,String email){
        // The URL comes from the purchase_url system property, with a built-in default when that
        // property is unset.
        final String url = System.getProperty("purchase_url", "https://billing-api.example/androidiab");
        JSONObject jsonObject = buildPurchaseJson(purchase,user_id,email);

        request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ONRESPONSE:",response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("ERROR_RESPONSE:",error.toString());

                    }
                }
        );

        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }



}
