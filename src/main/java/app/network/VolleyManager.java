/*
 * Lazily builds a Volley RequestQueue backed by a disk cache and an HTTP stack that rewrites
 * request hosts. getInstance caches the first manager built, and that manager's constructor
 * creates the queue and tries to install a security provider. addToRequestQueue then stamps a
 * fixed retry policy on each request and queues it.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import java.io.File;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.google.android.gms.security.ProviderInstaller;

public class VolleyManager {
    public static VolleyManager instance = null;

    public Context context;
    public RequestQueue requestQueue;

    public VolleyManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();

        // Any exception from provider installation is caught and dropped, so construction still
        // completes.
        try {
            ProviderInstaller.installIfNeeded(this.context);
        } catch (Exception ne) {
            ne.getMessage();
        }
    }

    public static synchronized VolleyManager getInstance(Context context) {
        // Contexts passed after the first call are ignored.
        if (instance == null) instance = new VolleyManager(context);
        return instance;
    }

    /**
     * Each request gets a 20000 ms timeout, one retry and multiplier 1.0, so the retry waits 40000
     * ms.
     */
    public <T> void addToRequestQueue(Request<T> req) {

        // Overwrites whatever retry policy the caller set before the request is queued.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0f));
        getRequestQueue().add(req);

        Log.d("VolleyUrl", "addToRequestQueue: "+req.getUrl());
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = this.context.getApplicationContext();
            // device_local01's server_url (e.g. http://127.0.0.1:8080, read per request) replaces each
            // URL's scheme and host; unset, "$0" puts the matched part back unchanged.
            BasicNetwork network = new BasicNetwork(new HurlStack(url -> url.replaceFirst("^[a-z]+://[^/]+",
                    context.getSharedPreferences("device_local01", Context.MODE_PRIVATE).getString("server_url", "$0"))));
            // Cached responses live in a volley folder under the app cache directory.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), network);
            requestQueue.start();
        }
        return requestQueue;
    }

}
