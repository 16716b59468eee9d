// Stand-in for Google Play services' task on-complete listener: plain tasks for this app's host (Robolectric); not Google's code.
package d.c.b.b.g;

public interface c_2<T> {

    /** The task has completed. */
    void b(h<T> task);
}
