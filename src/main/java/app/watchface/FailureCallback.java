package app.watchface;

import androidx.fragment.app.r_2;
import wearable.messaging.ServiceHolder;
import tasks.FailureListener;

/**
 * Keeps the selection callback but takes no action on failure, so a failed task gets no retry and
 * no report.
 */
public final class FailureCallback implements FailureListener {

    public final r_2 callback;

    public FailureCallback(final ServiceHolder wearNodeSelectionCallback) {
        callback = wearNodeSelectionCallback;
    }

    @Override
    public final void onFailure(final Exception e) {
        // Failures are ignored.
    }
}
