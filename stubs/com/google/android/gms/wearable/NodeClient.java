// Stand-in for Play services' Wearable data layer (com.google.android.gms.wearable): the phone's own node and the
// watches connected to it (StandInWatch.paired).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    NodeClient() {
    }

    public Task<Node> getLocalNode() {
        return Tasks.forResult(StandInWatch.PHONE);
    }

    /** The watch's companion app on the phone, through which RemoteActivityHelper reaches the watch. */
    public Task<String> getCompanionPackageForNode(String nodeId) {
        return Tasks.forResult("com.google.android.wearable.app");
    }

    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(new ArrayList<Node>(StandInWatch.paired));
    }
}
