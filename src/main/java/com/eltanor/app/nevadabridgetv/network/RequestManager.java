/*
 * Holds one process-wide Volley RequestQueue and ImageLoader. getInstance creates the singleton on
 * its first call, and requests go in through addToRequestQueue, which builds the queue lazily from
 * the application context.
 */
package com.eltanor.app.nevadabridgetv.network;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Set from the context passed to the first getInstance call; contexts passed on later calls
     * are ignored.
     */
    private static Context appContext;

    private RequestManager(Context context) {
       appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // Holds up to 20 bitmaps keyed by URL, since this LruCache counts entries by
                    // default.
                    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return bitmapCache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        bitmapCache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that two threads cannot each build an instance.
     */
    public static synchronized RequestManager getInstance(Context context) {

        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }
    public<T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Uses the application context, so the queue does not keep an activity alive.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

}
