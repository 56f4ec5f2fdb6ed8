package com.eltanor.app.nevadabridgetv.network;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import f.a.c.p;
import f.a.c.u;
import f.a.c.x.l_2;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSender {

    l_2 request;
    Activity activity;

    public PurchaseSender(Activity activity) {
        this.activity = activity;
    }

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
        final String url = "https://billing-api.example/androidiab";
        JSONObject jsonObject = buildPurchaseJson(purchase,user_id,email);

        // 1 is the POST method
        request = new l_2(1, url, jsonObject,
                new p.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        Log.d("ONRESPONSE:",response.toString());
                    }
                },
                new p.a() {
                    @Override
                    public void a(u error) {
                        Log.d("ERROR_RESPONSE:",error.toString());

                    }
                }
        );

        RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(request);
    }



}
