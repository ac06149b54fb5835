/*
 * Failure listener for a Google Play services task that keeps the given ServiceHolder in a field
 * but takes no action when the task fails.
 */
package app.watchface;

import com.google.android.gms.tasks.OnFailureListener;
import wearable.messaging.ServiceHolder;

public final class FailureCallback implements OnFailureListener {

    public final ServiceHolder callback;

    public FailureCallback(final ServiceHolder wearNodeSelectionCallback) {
        callback = wearNodeSelectionCallback;
    }

    @Override
    public final void onFailure(final Exception e) {
        // Failures are ignored.
    }
}
