/*
 * Watch picker row handler that shows the chosen node's name and closes the popup. Choosing a node
 * other than the current one stores its id as PRIORITY_NODE_ID and goes to onboarding, which
 * finishes the home activity so the connection is set up again with the new node.
 */
package app.mobile.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import app.watchface.WatchFacePrefs;

import com.google.android.gms.wearable.Node;

import com.pelmetec.ralrenia.activity.MobileHomeActivity;

import java.util.ArrayList;
import java.util.List;

public final class PriorityNodeItemClickListener implements AdapterView.OnItemClickListener {

    public final TextView nameView;
    public final List items;
    public final ListPopupWindow popup;
    public final MobileHomeActivity activity;

    public PriorityNodeItemClickListener(MobileHomeActivity activity, ArrayList items, TextView nameView, ListPopupWindow popup) {
        this.activity = activity;
        this.items = items;
        this.nameView = nameView;
        this.popup = popup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Node current = activity.nodeProvider.getWearNode();
        Node node = (Node) items.get(position);
        // The label changes even when the same node is chosen again.
        nameView.setText(node.getDisplayName());
        // Picking the node already in use stores nothing and keeps the activity open.
        if (!node.getId().equals(current.getId())) {
            WatchFacePrefs prefs = activity.prefs;
            String nodeId = node.getId();
            SharedPreferences.Editor editor = prefs.prefs.edit();
            editor.putString("PRIORITY_NODE_ID", nodeId);
            // commit writes the preference synchronously, so the new id is stored before
            // onboarding starts.
            editor.commit();
            activity.navigateToOnboard();
        }
        // Runs on both paths, so the popup always closes.
        popup.dismiss();
    }
}
