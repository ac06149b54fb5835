/*
 * Connect button handler that asks the capability client again for reachable nodes offering the
 * wear capability, and hands the result to OnboardConnectCallback.
 */
package app.mobile.ui;

import android.view.View;

import com.google.android.gms.wearable.CapabilityClient;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.OnboardActivity;

/**
 * Listener for connect button. Queries the wear capability again.
 */
public final class ConnectClickListener implements View.OnClickListener {

    public final OnboardActivity activity;

    public ConnectClickListener(OnboardActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        String cap = activity.getString(R.string.wear_capability);
        // The listener is added on completion, so OnboardConnectCallback runs on both success and
        // failure.
        activity.capabilityClient.getCapability(cap, CapabilityClient.FILTER_REACHABLE)
                .addOnCompleteListener(new OnboardConnectCallback(activity));
    }
}
