package app.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.OnboardActivity;

import java.util.ArrayList;

import app.watchface.WearUtils;
import n3.c_2;
import p3.h2_2;
import wearable.messaging.MessageClient;

/**
 * Reacts to a node query. With at least one node it starts a version handshake with the first
 * sorted node. Otherwise it runs a second query that continues in OnboardInstallCallback.
 */
public final class OnboardConnectCallback implements c_2<o3.d_2> {

    public final OnboardActivity activity;

    public OnboardConnectCallback(OnboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e(n3.g_2<o3.d_2> task) {
        // The size check guards nodes.get(0) below, so an empty list takes the fallback branch
        // instead of throwing.
        if (task.j() && task.g().d().size() > 0) {
            OnboardActivity activity = this.activity;
            // Order follows the saved PRIORITY_NODE_ID, so the node at index 0 is the one tried
            // first.
            ArrayList<o3.m_2> nodes = WearUtils.sortNodesById(task.g().d(),
                    activity.settingsStore.preferences.getString("PRIORITY_NODE_ID", ""));
            o3.m_2 node = nodes.get(0);
            TextView msgTv = activity.findViewById(R.id.msg_tv);
            TextView subMsgTv = activity.findViewById(R.id.sub_msg_tv);
            View msgLt = activity.findViewById(R.id.msg_layout);
            View nodeSelectLt = activity.findViewById(R.id.node_select_lt);
            View progressBar = activity.findViewById(R.id.progress);
            MaterialButton actionBt = activity.findViewById(R.id.action_btn);
            msgTv.setTextColor(activity.getColor(R.color.accent_blue));
            msgTv.setText(R.string.connecting_msg);
            subMsgTv.setText(node.E());
            nodeSelectLt.setVisibility(View.GONE);
            subMsgTv.setVisibility(View.VISIBLE);
            msgLt.setOnClickListener(null);
            actionBt.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            activity.setBottomState(4);
            // This connection is handed to OnboardUpdateTask, which unregisters it on both the
            // result and error paths.
            final MessageClient connection = new MessageClient(activity.context, node.getId(), null);
            // The whole sorted list goes along so the error path can offer every node in the
            // picker.
            connection.sendMessage(
                    "/get_msg_version",
                    null,
                    new OnboardUpdateTask(activity, node, connection, nodes));
        } else {
            // Query the list of nodes and continue in OnboardInstallCallback
            OnboardActivity activity = this.activity;
            r2.e0_2 apiClient = activity.dataClient.h;
            h2_2 pendingResult = new h2_2(apiClient);
            apiClient.b(pendingResult);
            t2.m_2.a(pendingResult, a.d_2.w).l(new OnboardInstallCallback(activity));
        }
    }
}
