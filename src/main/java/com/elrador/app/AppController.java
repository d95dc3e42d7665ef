/*
 * Keeps one lazily made Volley request queue, image loader and PrefManager on the Application,
 * reached through the static instance set in onCreate. getImageLoader builds its loader on
 * getRequestQueue, and the queue's URL rewriter sees every request the queue sends.
 */
package com.elrador.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elrador.comunicaciones.PrefManager;

/**
 * The application: holds the one Volley queue, image loader and PrefManager of the app.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * System property: a base URL (e.g. http://127.0.0.1:8089) that takes the place of the Flickr
     * hosts (*.flickr.com, *.staticflickr.com) in every request. Unset, the URLs stay as written.
     */
    public static final String FLICKR_SERVER = "flickr.server";

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private PrefManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Read once, when the queue is first made; changing the property later leaves this
            // queue as it is.
            final String servidor = System.getProperty(FLICKR_SERVER);
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String host = Uri.parse(url).getHost();
                    if (servidor == null || host == null || !host.endsWith("flickr.com")) return url;
                    // Replaces scheme and host and keeps the port, path and query: a URL whose
                    // host is farm1.staticflickr.com and whose path is /2/a.jpg becomes the base
                    // followed by /2/a.jpg.
                    return servidor + url.substring(url.indexOf(host) + host.length());
                }
            }));
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // The limit is in KB, an eighth of the heap's maximum: a 64 MB heap gives 8192 KB.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                        (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        // Counted in KB to match the limit: a 100x100 ARGB_8888 bitmap is 40000
                        // bytes, so it counts as 39.
                        return value.getByteCount() / 1024;
                    }
                };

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
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // cancelPendingRequests drops every queued request sharing this tag.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Cancelling before any request has been queued never makes a queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public PrefManager getPrefManger() {
        if (pref == null) {
            pref = new PrefManager(this);
        }
        return pref;
    }
}
