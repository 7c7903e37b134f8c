package app.network;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;

import d.a.b.c_2;
import d.a.b.d_2;
import d.a.b.h;
import d.a.b.j;
import d.a.b.k;
import d.a.b.p.b_2;
import d.a.b.p.f_2;

public class VolleyManager {
    public static VolleyManager instance = null;

    public Context context;
    public k requestQueue;

    /**
     * A provider install failure is swallowed, so construction still finishes with the queue
     * already built.
     */
    public VolleyManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();

        try {
            ProviderInstaller.installIfNeeded(this.context);
        } catch (Exception ne) {
            ne.getMessage();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) instance = new VolleyManager(context);
        return instance;
    }

    public <T> void addToRequestQueue(j<T> req) {

        // Overwrites whatever req.l the caller set before the request is queued.
        req.l = new d_2(20000,1,1.0f);
        k requestQueue=getRequestQueue();
        req.i = requestQueue;
        synchronized (requestQueue.b) {
            requestQueue.b.add(req);
        }
        // incrementAndGet gives each queued request a distinct, increasing value.
        req.h = requestQueue.a.incrementAndGet();
        req.a("add-to-queue");
        requestQueue.a(req, 0);
        // When j_2 is false the request goes to d, which the h dispatchers are built from.
        // Otherwise it goes to c, which only the c_2 dispatcher receives.
        if (!req.j_2) {
            requestQueue.d.add(req);
        } else {
            requestQueue.c.add(req);
        }

        Log.d("VolleyUrl", "addToRequestQueue: "+req.d_4);
    }

    /**
     * Built lazily, only once. The cache uses the application context, so no shorter-lived context
     * is retained.
     */
    public k getRequestQueue() {
        if (requestQueue == null) {
            Context context = this.context.getApplicationContext();
            b_2 network = new b_2(new f_2());

            d.a.b.p.j cache = new d.a.b.p.j(context.getApplicationContext());

            requestQueue = new k(new d.a.b.p.d_2(cache), network);

            // stop any running dispatchers, then start the cache dispatcher and the network dispatchers
            c_2 cacheDispatcher = requestQueue.i;
            if (cacheDispatcher != null) {
                cacheDispatcher.g = true;
                cacheDispatcher.interrupt();
            }
            for (h dispatcher : requestQueue.h) {
                if (dispatcher != null) {
                    dispatcher.f = true;
                    dispatcher.interrupt();
                }
            }
            (requestQueue.i = new c_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g)).start();
            // Creates one new h per slot of requestQueue.h, replacing any dispatcher stopped
            // above.
            for (int i = 0; i < requestQueue.h.length; i++) {
                h dispatcher = new h(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g);
                requestQueue.h[i] = dispatcher;
                dispatcher.start();
            }
        }
        return requestQueue;
    }

}
