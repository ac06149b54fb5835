/*
 * Handles the list of connected nodes, which is fetched when no node reported the capability. If
 * there is at least one node, they are sorted by the stored priority id. The install message and
 * the node picker are shown, and the action button is set to run PermissionRequestClickListener
 * for the first node's id. With no nodes, or if the task failed, the no-device view is shown
 * instead.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Node;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.OnboardActivity;

import java.util.ArrayList;
import java.util.List;

import app.watchface.WearUtils;

public final class OnboardInstallCallback implements OnCompleteListener<List<Node>> {

    public final OnboardActivity activity;

    public OnboardInstallCallback(OnboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<List<Node>> task) {
        if (task.isSuccessful() && task.getResult().size() > 0) {
            OnboardActivity activity = this.activity;
            ArrayList<Node> nodes = WearUtils.sortNodesById(task.getResult(),
                    activity.settingsStore.prefs.getString("PRIORITY_NODE_ID", ""));
            // The id is captured here, so the button acts on the first sorted node as it stood
            // when this callback ran.
            String nodeId = nodes.get(0).getId();
            TextView msgTv = activity.findViewById(R.id.msg_tv);
            TextView subMsgTv = activity.findViewById(R.id.sub_msg_tv);
            MaterialButton actionBt = activity.findViewById(R.id.action_btn);
            msgTv.setTextColor(activity.getColor(R.color.accent_blue));
            msgTv.setText(R.string.install_app_msg);
            subMsgTv.setVisibility(View.GONE);
            activity.showNodePicker(nodes);
            actionBt.setVisibility(View.VISIBLE);
            actionBt.setIconResource(R.drawable.forward_arrow_icon);
            actionBt.setOnClickListener(new PermissionRequestClickListener(activity, nodeId));
            activity.setBottomState(2);
        } else {
            // A failed task and an empty list lead to the same no-device screen.
            OnboardActivity.showNoDeviceView(activity);
        }
    }
}
