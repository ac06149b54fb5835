// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): which paired watches advertise
// a capability. A StandInWatch with the app on it advertises the app's R.string.wear_capability; listeners hear of
// every pairing change.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.pelmetec.ralrenia.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Answers from the in-process watches and ignores nodeFilter; only the app's own capability name
 * finds nodes.
 */
public class CapabilityClient {
    public static final int FILTER_REACHABLE = 1;

    private final Context context;

    CapabilityClient(Context context) {
        this.context = context;
    }

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    public Task<CapabilityInfo> getCapability(String name, int nodeFilter) {
        return Tasks.forResult(info(name));
    }

    /**
     * Keyed by listener, so a second name for one listener replaces the first, unlike Play
     * services.
     */
    public Task<Void> addListener(OnCapabilityChangedListener listener, String name) {
        StandInWatch.capabilityListeners.put(listener, () -> listener.onCapabilityChanged(info(name)));
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String name) {
        return Tasks.forResult(StandInWatch.capabilityListeners.remove(listener) != null);
    }

    private CapabilityInfo info(String name) {
        Set<Node> nodes = new LinkedHashSet<>();
        for (StandInWatch watch : StandInWatch.paired) {
            if (watch.appInstalled && name.equals(context.getString(R.string.wear_capability))) {
                nodes.add(watch);
            }
        }
        return new CapabilityInfo(nodes);
    }
}
