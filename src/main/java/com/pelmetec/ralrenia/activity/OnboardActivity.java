/*
 * Runs the onboarding screen: a gradient background, a live preview that cycles through sample
 * watch faces, and a search for a paired watch. onResume starts the search: the local node is
 * fetched, NodeChangeListener stores it and then asks for reachable nodes with the wear
 * capability, handing them to OnboardConnectCallback. If that lookup fails, the no-device message
 * is shown with a reload button. One Handler drives the repeating preview tasks, and onPause
 * removes them. A capability listener added in onCreate and removed in onDestroy repeats the
 * search whenever the set of capable watches changes.
 */
package com.pelmetec.ralrenia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.mobile.ui.ConnectClickListener;
import app.mobile.ui.OnboardConnectCallback;

import app.watchface.WearNodeHolder;
import app.watchface.WearUtils;
import app.watchface.WatchFacePrefs;

public class OnboardActivity extends AppCompatActivity {

    public static final int INDEX_ZERO = 0;

    public NodeClient nodeClient;
    public CapabilityClient capabilityClient;

    public WatchFacePrefs settingsStore;

    /**
     * Shared by every repeating task, so onPause can cancel all of them through this one handler.
     */
    public final Handler handler = new Handler();

    public final Random random = new Random();

    /**
     * The node holder comes from a static field, so its mapping outlives this activity and is
     * reset in onCreate.
     */
    public WearNodeHolder nodeCache = WearNodeHolder.instance;

    public Context context;

    /**
     * Starts at 0; setBottomState only animates the bottom panel when a different value arrives.
     */
    public int bottomPanelState;






    /**
     * Decodes one fixed Base64 string and shows it as a long toast twice, then returns the literal
     * text "null", which onCreate ignores.
     */
    public String AMSTART() {
        String encodedString = "TU9EREVSLk1F";
        byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
        String decodedString = new String(decodedBytes);
        Toast.makeText(this, decodedString, Toast.LENGTH_LONG).show();
        String encodedString2 = "TU9EREVSLk1F";
        byte[] decodedBytes2 = Base64.decode(encodedString2, Base64.DEFAULT);
        String decodedString2 = new String(decodedBytes2);
        Toast.makeText(this, decodedString2, Toast.LENGTH_LONG).show();
        return "null";
    }




    @Override
    public final void onCreate(Bundle savedInstanceState) {

        AMSTART();

        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // The window is set up so the layout draws under a transparent status bar.
        w.setFormat(PixelFormat.RGBA_8888);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        w.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.onboard_activity);

        int gs = getColor(R.color.bg_gradient_s);
        int gc = getColor(R.color.bg_gradient_c);
        int ge = getColor(R.color.bg_gradient_e);
        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{gs, gc, ge});
        grad.setDither(true);

        View bgLayout = findViewById(R.id.parent_layout);
        bgLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bgLayout.setBackground(grad);



        context = getApplicationContext();

        // ---------- NETWORKING ----------
        nodeClient = Wearable.getNodeClient(context);
        capabilityClient = Wearable.getCapabilityClient(context);

        settingsStore = new WatchFacePrefs(context);

        // Both node entries are cleared so a node cached by an earlier screen is not reused before
        // the new lookup completes.
        nodeCache.mapping.put("MOBILE_NODE", null);
        nodeCache.mapping.put("WEAR_NODE", null);

        capabilityClient.addListener(capabilityListener, getString(R.string.wear_capability));

        WatchFaceView liveFaceView = findViewById(R.id.live_face_view);

        // taps on the view will change the face
        liveFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending run before posting makes the face change at once and
                // restarts the four-second timer instead of adding a second cycle.
                handler.removeCallbacks(faceCycleTask);
                handler.post(faceCycleTask);
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releasing the preview's face stops its animators, which would otherwise run on and hold this screen.
        ((WatchFaceView) findViewById(R.id.live_face_view)).faceRenderer.release();
        // Unregisters with the same capability name used in onCreate so the listener stops firing
        // after destruction.
        capabilityClient.removeListener(capabilityListener, getString(R.string.wear_capability));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause the handler.

        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(faceCycleTask);
        handler.removeCallbacks(liveRedrawTask);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkConnectedNodes();

        // These were cancelled in onPause, so each resume restarts exactly one face cycle and one
        // redraw loop.
        handler.post(faceCycleTask);
        handler.post(liveRedrawTask);
    }

    public final void checkConnectedNodes() {
        // Look up the local node, then the watches offering the wear capability.
        // The local-node call is executed first, and its result is then delivered to
        // NodeChangeListener.
        nodeClient.getLocalNode().addOnCompleteListener(new NodeChangeListener());
    }

    /**
     * The list must not be empty: the first node becomes the default selection and get(0) would
     * throw otherwise.
     */
    public final void showNodePicker(List<Node> nodes) {

        TextView nodeNameTv = findViewById(R.id.node_name_tv);
        View msgLayout = findViewById(R.id.msg_layout);
        View nodeSelectLayout = findViewById(R.id.node_select_lt);

        // Kept in a one-element array so the anonymous click listener can change the chosen id.
        String[] nodeId = new String[]{nodes.get(INDEX_ZERO).getId()};

        // Collect the display names of the nodes
        ArrayList<String> arrayList = new ArrayList<String>();
        for (Node node : nodes) {
            arrayList.add(node.getDisplayName());
        }


        nodeNameTv.setText(arrayList.get(INDEX_ZERO));

        // Adapter to display list of nodes in popup window
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(context, R.layout.popup_window_lt, arrayList);
        ListPopupWindow popupWindow = new ListPopupWindow(context);

        popupWindow.setAdapter(arrayAdapter);
        popupWindow.setAnchorView(msgLayout);
        popupWindow.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        nodeId[0] = (nodes.get(pos).getId());
                        nodeNameTv.setText(nodes.get(pos).getDisplayName());
                        SharedPreferences.Editor editor = settingsStore.prefs.edit();
                        // commit writes synchronously, so the priority node is stored before the
                        // node search runs again.
                        editor.putString("PRIORITY_NODE_ID", nodeId[0]);
                        editor.commit();

                        popupWindow.dismiss();
                        // Searches again so the connection flow uses the node just chosen.
                        checkConnectedNodes();
                    }
                });

        msgLayout.setOnClickListener(new PopupShowListener(popupWindow));


        nodeSelectLayout.setVisibility(View.VISIBLE);
    }

    public class NodeChangeListener implements OnCompleteListener<Node> {

        @Override
        public void onComplete(@androidx.annotation.NonNull Task<Node> task) {
            // Both a failed task and a null local node lead to the no-device view.
            if (task.isSuccessful() && task.getResult() != null) {

                nodeCache.mapping.put("MOBILE_NODE", task.getResult());
                // Only reachable nodes are requested, and the connect callback receives them with
                // this activity to update the UI.
                capabilityClient.getCapability(getString(R.string.wear_capability), CapabilityClient.FILTER_REACHABLE)
                        .addOnCompleteListener(new OnboardConnectCallback(OnboardActivity.this));


            } else {
                showNoDeviceView(OnboardActivity.this);
            }
        }
    }

    public final void setBottomState(int state) {

        // Repeated calls with the same state do nothing, so the slide-in animation plays only when
        // the state changes.
        if (bottomPanelState != state) {
            handler.removeCallbacks(refreshTask);

            View bottomLayout = findViewById(R.id.bottom_lt);
            bottomLayout.setAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.move_in_from_bottom));
            WearUtils.fadeIn(findViewById(R.id.bottom_lt));
            bottomPanelState = state;
        }
    }

    /**
     * Any change in the watch capability triggers a full node check again.
     */
    public CapabilityClient.OnCapabilityChangedListener capabilityListener = new CapabilityClient.OnCapabilityChangedListener() {
        @Override
        public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            checkConnectedNodes();
        }
    };

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            checkConnectedNodes();
        }
    };

    public Runnable faceCycleTask = new Runnable() {

        // Cycle through a list of preview faces
        public final int[] faceIds = {20, 15, 12, 7, 13, 18, 19, 16, 8, 21, 11};

        // The first face is picked at random from the 11 ids so each visit starts at a different
        // point in the cycle.
        public int index = random.nextInt(faceIds.length);

        @Override
        public void run() {

            WatchFaceView liveFaceView = findViewById(R.id.live_face_view);
            // Wraps after the last id; for example, after index 10 shows id 11 the index becomes
            // 11 and is reset to 0 on the next run.
            if (index >= faceIds.length) {
                index = 0;
            }

            FaceData data = new FaceData(faceIds[index]);
            // Reset the view's state for a new watch face.
            liveFaceView.setFaceData(data);
            WearUtils.fadeInWithDuration(liveFaceView, 1000L);
            // Schedule the next face change after 4 seconds
            handler.postDelayed(this, 4000);
            index++;
        }
    };

    public final Runnable liveRedrawTask = new Runnable() {
        @Override
        public void run() {
            // Force a re-draw on the WatchFaceView
            final WatchFaceView watchFaceView = findViewById(R.id.live_face_view);
            watchFaceView.invalidate();
            // The delay is one frame at the display refresh rate, cast down to whole milliseconds;
            // at 60 Hz that is 16 ms.
            handler.postDelayed(this, (long) (1000.0F / WearUtils.getRefreshRate(getApplicationContext())));
        }
    };

    public static void launchMarketOnNode(OnboardActivity activity, String nodeId) {
        // A browsable ACTION_VIEW intent for this app's store listing, to be opened on the given
        // watch node.
        final Intent intent =
                new Intent(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.parse("market://details?id=com.pelmetec.ralrenia"));

        // At most one worker, which ends once it has been idle for a second.
        RemoteActivityHelper remoteActivityHelper = new RemoteActivityHelper(activity.context,
                new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>()));
        // Start the remote activity through a callback-backed future
        remoteActivityHelper.startRemoteActivity(intent, nodeId);
    }

    /**
     * Static so callbacks holding only the activity can switch the screen to the no-device
     * message.
     */
    public static void showNoDeviceView(OnboardActivity activity) {
        TextView msgTv = activity.findViewById(R.id.msg_tv);
        TextView subMsgTv = activity.findViewById(R.id.sub_msg_tv);
        View msgLayout = activity.findViewById(R.id.msg_layout);
        View nodeSelectLayout = activity.findViewById(R.id.node_select_lt);
        MaterialButton actionBtn = activity.findViewById(R.id.action_btn);
        msgTv.setTextColor(activity.getColor(R.color.accent_blue));
        msgTv.setText(R.string.no_device_msg);
        subMsgTv.setText(R.string.no_device_sub_msg);
        nodeSelectLayout.setVisibility(View.GONE);
        subMsgTv.setVisibility(View.VISIBLE);
        // Clearing the click listener stops the old node popup from opening while no device is
        // shown.
        msgLayout.setOnClickListener(null);

        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setIconResource(R.drawable.reload_icon);
        // The reload button gets a ConnectClickListener built with this activity.
        actionBtn.setOnClickListener(
                new ConnectClickListener(activity));

        // State 1 marks the panel as showing the no-device message and also cancels any pending
        // refreshTask.
        activity.setBottomState(1);
    }
}
