/*
 * Holds one process-wide Volley request queue and an image loader built on it.
 * getInstance(Context) creates both on its first call. getInstance() and getUniqueInstance() only
 * return the stored instance, so they yield null until that first call.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue and ImageLoader. getInstance(Context) must run first
 * (OMitraApplication.onCreate).
 */
public class SingleVolley {
    private static SingleVolley mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private SingleVolley(Context context) {
        // The application context is used so the queue does not hold on to whichever component
        // created it.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With the default sizeOf of one per entry, the cache keeps up to 20 bitmaps and drops
            // the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized SingleVolley getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SingleVolley(context);
        return mInstance;
    }

    public static synchronized SingleVolley getInstance() {
        return mInstance;
    }

    public static synchronized SingleVolley getUniqueInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
