// Stand-in for Google Play services' task: plain tasks for this app's host (Robolectric); not Google's code.
package d.c.b.b.g;

import android.os.Handler;
import android.os.Looper;

/** A task that is already complete when handed out. */
public abstract class h<T> {

    /** Whether the task succeeded. */
    public abstract boolean o();

    /** The exception, or null on success. */
    public abstract Exception j();

    /** The result. */
    public abstract T k();

    /** Adds an on-complete listener, called later on the main thread. */
    public h<T> b(final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.b(this));
        return this;
    }
}
