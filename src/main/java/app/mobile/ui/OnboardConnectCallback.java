/*
 * Handles the result of a wearable capability query during onboarding. If the query succeeded and
 * at least one node was returned, the nodes are sorted using the stored priority node id and the
 * first one is contacted. The screen switches to a connecting state and a "/get_msg_version"
 * message is sent through a new MessageClient, with OnboardUpdateTask taking the reply. In every
 * other case the connected nodes are fetched instead, and OnboardInstallCallback continues the
 * flow.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.OnboardActivity;

import java.util.ArrayList;

import app.watchface.WearUtils;
import wearable.messaging.MessageClient;

public final class OnboardConnectCallback implements OnCompleteListener<CapabilityInfo> {

    public final OnboardActivity activity;

    public OnboardConnectCallback(OnboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<CapabilityInfo> task) {
        // A failed task and a successful task with no nodes both take the else branch.
        if (task.isSuccessful() && task.getResult().getNodes().size() > 0) {
            OnboardActivity activity = this.activity;
            // The stored PRIORITY_NODE_ID, empty when it was never saved, goes to
            // WearUtils.sortNodesById. The first node of the result is the one contacted.
            ArrayList<Node> nodes = WearUtils.sortNodesById(task.getResult().getNodes(),
                    activity.settingsStore.prefs.getString("PRIORITY_NODE_ID", ""));
            Node node = nodes.get(0);
            TextView msgTv = activity.findViewById(R.id.msg_tv);
            TextView subMsgTv = activity.findViewById(R.id.sub_msg_tv);
            View msgLt = activity.findViewById(R.id.msg_layout);
            View nodeSelectLt = activity.findViewById(R.id.node_select_lt);
            View progressBar = activity.findViewById(R.id.progress);
            MaterialButton actionBt = activity.findViewById(R.id.action_btn);
            msgTv.setTextColor(activity.getColor(R.color.accent_blue));
            msgTv.setText(R.string.connecting_msg);
            subMsgTv.setText(node.getDisplayName());
            nodeSelectLt.setVisibility(View.GONE);
            subMsgTv.setVisibility(View.VISIBLE);
            // The message layout's click listener is cleared so it cannot be tapped while the
            // connection is in progress.
            msgLt.setOnClickListener(null);
            actionBt.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            activity.setBottomState(4);
            // The same client is handed to OnboardUpdateTask, which unregisters it once the
            // exchange ends. The full sorted list goes along too, so a node picker can be shown
            // again if needed.
            final MessageClient connection = new MessageClient(activity.context, node.getId(), null);
            connection.sendMessage(
                    "/get_msg_version",
                    null,
                    new OnboardUpdateTask(activity, node, connection, nodes));
        } else {
            // Query the list of nodes and continue in OnboardInstallCallback
            OnboardActivity activity = this.activity;
            activity.nodeClient.getConnectedNodes().addOnCompleteListener(new OnboardInstallCallback(activity));
        }
    }
}
