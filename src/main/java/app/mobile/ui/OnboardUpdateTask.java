/*
 * Receives the outcome of the "/get_msg_version" exchange with one wear node. onResult compares
 * the reported Integer version with 19: an equal version stores the node and opens the home
 * screen, and any other version shows an update prompt. onStart shows an "unable" message, offers
 * the node picker, and sets a reload button. Both methods unregister the MessageClient when they
 * finish.
 */
package app.mobile.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;
import com.pelmetec.ralrenia.activity.OnboardActivity;

import java.util.ArrayList;
import java.util.List;

import app.watchface.ResultCallback;
import wearable.messaging.MessageClient;

public final class OnboardUpdateTask extends ResultCallback {

    public final OnboardActivity activity;
    public final Node node;
    public final MessageClient connection;
    public final List<Node> nodes;

    public OnboardUpdateTask(
            OnboardActivity activity,
            Node node,
            MessageClient connection,
            ArrayList<Node> nodes) {
        this.activity = activity;
        this.node = node;
        this.connection = connection;
        this.nodes = nodes;
    }

    @Override
    public void onResult(Object o) {
        // The reply must be an Integer. It is unboxed for the comparison with 19 below.
        Integer result = (Integer) o;
        // 19 is the version this phone app speaks; a higher one means the phone needs an update
        if (19 == result) {
            // The node is stored under the WEAR_NODE key of nodeCache.mapping before the home
            // screen starts.
            activity.nodeCache.mapping.put("WEAR_NODE", node);
            activity.startActivity(new Intent(activity.context, MobileHomeActivity.class),
                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } else {
            int version = result;
            String nodeId = node.getId();
            TextView msgTv = activity.findViewById(R.id.msg_tv);
            TextView subMsgTv = activity.findViewById(R.id.sub_msg_tv);
            View msgLt = activity.findViewById(R.id.msg_layout);
            View nodeSelectLt = activity.findViewById(R.id.node_select_lt);
            MaterialButton actionBt = activity.findViewById(R.id.action_btn);
            msgTv.setTextColor(activity.getColor(R.color.accent_blue));
            // For example, a reported version of 21 shows update_phone_msg and a reported version
            // of 17 shows update_wear_msg. The sub-message is the same in both cases.
            msgTv.setText(19 < version ? R.string.update_phone_msg : R.string.update_wear_msg);
            subMsgTv.setText(R.string.update_phone_sub_msg);
            nodeSelectLt.setVisibility(View.GONE);
            subMsgTv.setVisibility(View.VISIBLE);
            msgLt.setOnClickListener(null);
            actionBt.setVisibility(View.VISIBLE);
            actionBt.setIconResource(R.drawable.forward_arrow_icon);
            // The reported version and the node id are passed along so the button's handler knows
            // which side to update and on which node.
            actionBt.setOnClickListener(new PermissionClickListener(activity, version, nodeId));
            activity.setBottomState(3);
        }
        // The connection is released after either branch, so it serves one reply only.
        connection.unregister();
    }

    @Override
    public void onStart() {
        TextView msgTv = activity.findViewById(R.id.msg_tv);
        View subMsgTv = activity.findViewById(R.id.sub_msg_tv);
        MaterialButton actionBt = activity.findViewById(R.id.action_btn);
        // The message is shown in red, unlike the blue used by the other states.
        msgTv.setTextColor(Color.parseColor("#FF8080"));
        msgTv.setText(R.string.unable_msg);
        subMsgTv.setVisibility(View.GONE);
        // The full sorted node list is shown so the user can choose a different node.
        activity.showNodePicker(nodes);
        actionBt.setVisibility(View.VISIBLE);
        actionBt.setIconResource(R.drawable.reload_icon);
        // The reload button restarts the flow through OnboardContinueClickListener.
        actionBt.setOnClickListener(new OnboardContinueClickListener(activity));
        activity.setBottomState(5);
        connection.unregister();
    }
}
