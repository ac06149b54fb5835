package app.watchface;

import java.util.Collection;
import java.util.Iterator;

import androidx.fragment.app.r_2;
import messaging.MessageSender;
import wearable.messaging.ReplyCallback;
import wearable.messaging.ServiceHolder;
import tasks.SuccessListener;
import wearable.NodeGroup;
import wearable.WatchFaceInfo;

public final class NodeSelectionCallback implements SuccessListener {

    public final r_2 presenter;
    public final String nodeId;

    public NodeSelectionCallback(final String nodeId, final ServiceHolder presenter) {
        this.nodeId = nodeId;
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object result) {
        NodeGroup wearResult = (NodeGroup) result;
        // An empty node list sends nothing.
        if (wearResult.getNodes().size() > 0) {
            Collection nodes = wearResult.getNodes();
            String nodeId = this.nodeId;
            Iterator iterator = nodes.iterator();
            // Stop at a nearby node or the requested one; otherwise the last node is used.
            WatchFaceInfo n = null;
            while (iterator.hasNext()) {
                n = (WatchFaceInfo) iterator.next();
                // The first node in iteration order that is nearby or has the requested id wins.
                if (n.isNearby() || n.getId().equals(nodeId)) {
                    break;
                }
            }
            ServiceHolder holder = (ServiceHolder) presenter;
            // n is non-null here because the list had at least one node.
            MessageSender sender = new MessageSender(holder.connection.client, n.getId(), null);
            sender.sendMessage("/refresh_phone_battery_level", null, new ReplyCallback(sender));
        }
    }
}
