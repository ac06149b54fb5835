/*
 * Base callback for a typed result, with a start hook that does nothing unless overridden.
 */
package app.watchface;

public abstract class ResultCallback<V> {

    public void onStart() {
        // do nothing
    }

    public abstract void onResult(V result);
}
