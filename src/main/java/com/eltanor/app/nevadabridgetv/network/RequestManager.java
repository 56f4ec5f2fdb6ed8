package com.eltanor.app.nevadabridgetv.network;

import android.content.Context;
import android.graphics.Bitmap;

import c.e.e_2;

import f.a.c.n_2;
import f.a.c.o;
import f.a.c.x.k_2;
import f.a.c.x.q;

public class RequestManager {
    private static RequestManager instance;
    private o requestQueue;
    private k_2 imageLoader;
    private static Context appContext;

    private RequestManager(Context context) {
       appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new k_2(requestQueue,
                new k_2.a() {
                    private final e_2<String, Bitmap> bitmapCache = new e_2<>(20);

                });
    }

    public static synchronized RequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
    public<T> void addToRequestQueue(n_2<T> req) {
        getRequestQueue().a(req);
    }
    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = q.a(appContext.getApplicationContext());
        }
        return requestQueue;
    }

}
