// Stand-in for the billing library's billing processor: no billing service for this app's host (Robolectric); not the library's code.
package d.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Answers unpaid: only a test's own markBought call makes something bought. */
public final class c_2 {

    public interface c_3 {

        /** A billing error. */
        void b(int errorCode, Throwable error);

        /** A product was purchased. */
        void d(String productId, g_2 details);

        /** Billing is initialised. */
        void a();

        /** The purchase history was restored. */
        void c();
    }

    /** Ids marked bought, with the time they were marked. */
    private static final Map<String, Date> BOUGHT = Collections.synchronizedMap(new HashMap<>());

    private final c_3 handler;
    private boolean ready;

    private c_2(c_3 handler) {
        this.handler = handler;
    }

    public static c_2 B(Context context, String licenseKey, String merchantId, c_3 handler) {
        return new c_2(handler);
    }

    /** Whether the billing service is available: never, here. */
    public static boolean s(Context context) {
        return false;
    }

    /** For tests only: only a test calls this, to mark a product or subscription bought. */
    public static void markBought(String id) {
        BOUGHT.put(id, new Date());
    }

    /** For tests only: only a test calls this, to forget everything marked bought. */
    public static void clearBought() {
        BOUGHT.clear();
    }

    /** Initialises: marks this ready and tells the handler later on the main thread. */
    public void r() {
        ready = true;
        new Handler(Looper.getMainLooper()).post(handler::a);
    }

    public boolean t() {
        return ready;
    }

    /** Whether one-time purchases are supported. */
    public boolean u() {
        return ready;
    }

    /** Whether subscriptions are supported. */
    public boolean y() {
        return ready;
    }

    /** Loads owned purchases: there is nothing to load. */
    public boolean z() {
        return true;
    }

    /** The details of a bought product or subscription, or null when it is not bought. */
    public g_2 q(String productId) {
        Date time = BOUGHT.get(productId);
        return time == null ? null : new g_2(productId, time);
    }

    /** Whether the product is purchased. */
    public boolean w(String productId) {
        return BOUGHT.containsKey(productId);
    }

    /** Whether the subscription is active. */
    public boolean x(String subscriptionId) {
        return BOUGHT.containsKey(subscriptionId);
    }

    /** Subscribes: with no billing service this reports error 110 at once and returns false. */
    public boolean H(Activity activity, String subscriptionId) {
        handler.b(110, new IllegalStateException("No billing service is available"));
        return false;
    }
}
