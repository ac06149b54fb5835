/*
 * Handles a successful capability lookup by picking one connected node and sending it a message on
 * the battery-refresh path through a MessageClient built from the holder's service. Replies go to
 * a ReplyCallback wrapping that same sender, and a lookup that returns no nodes sends nothing.
 */
package app.watchface;

import java.util.Collection;
import java.util.Iterator;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import wearable.messaging.MessageClient;
import wearable.messaging.ReplyCallback;
import wearable.messaging.ServiceHolder;

public final class NodeSelectionCallback implements OnSuccessListener {

    public final ServiceHolder holder;
    public final String nodeId;

    public NodeSelectionCallback(final String nodeId, final ServiceHolder holder) {
        this.nodeId = nodeId;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        CapabilityInfo wearResult = (CapabilityInfo) result;
        // This size check is what keeps n non-null after the loop, since the loop then runs at
        // least once.
        if (wearResult.getNodes().size() > 0) {
            Collection nodes = wearResult.getNodes();
            Iterator iterator = nodes.iterator();
            // Stop at a nearby node or the requested one; otherwise the last node is used.
            Node n = null;
            while (iterator.hasNext()) {
                n = (Node) iterator.next();
                if (n.isNearby() || n.getId().equals(nodeId)) {
                    break;
                }
            }
            // The sender targets only the chosen node's id, and the reply callback gets the same
            // sender instance.
            MessageClient sender = new MessageClient(holder.service, n.getId(), null);
            sender.sendMessage("/refresh_phone_battery_level", null, new ReplyCallback(sender));
        }
    }
}
