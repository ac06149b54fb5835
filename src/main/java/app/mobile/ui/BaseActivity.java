/*
 * Base phone activity that draws its content under a transparent status bar, pads the root layout
 * to clear the system bars, and sets up the preference stores and Wear clients for the node held
 * by WearNodeHolder. When no node is held, it goes straight to onboarding and leaves both clients
 * null. onResume registers the message client, reads the capability once and then listens for
 * changes, and onPause undoes both. Each capability result checks that a node is reachable and
 * that the watch reports message version 19, and any failure sends the user to onboarding.
 * Subclasses get the sorted node list through onNodesReceived.
 */
package app.mobile.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import app.watchface.ResultCallback;
import app.watchface.WatchFacePrefs;
import app.watchface.WearNodeHolder;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.OnboardActivity;

import ralrenia.support.ColorPrefStore;
import ralrenia.support.RemoteConfigDefaults;

import wearable.messaging.ChannelSession;
import wearable.messaging.MessageClient;

import app.watchface.WearUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * Used to load the required resources to run one phone activity.
 */
public class BaseActivity extends AppCompatActivity {

    public WatchFacePrefs prefs;
    public MessageClient messageClient;
    public ChannelSession renderClient;
    /**
     * Holds the application context set in onCreate; onAttachedToWindow and navigateToOnboard read
     * it, so they depend on onCreate having run first.
     */
    public Context context;
    public CapabilityClient capabilityClient;
    public ColorPrefStore dataClient;
    /**
     * Taken from the shared static WearNodeHolder.instance, so every activity built on this class
     * reads the same chosen node.
     */
    public WearNodeHolder nodeProvider = WearNodeHolder.instance;

    /**
     * Takes a View so a layout's android:onClick attribute can call it directly.
     */
    public void finishActivity(View view) {
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttachedToWindow() {
        // Final, so subclasses cannot skip the inset padding needed by the fullscreen layout flag
        // set in onCreate.
        super.onAttachedToWindow();
        // Layouts without a view with id parent_layout are left unpadded.
        ViewGroup parent = this.findViewById(R.id.parent_layout);
        if (parent != null) {
            int left = parent.getPaddingStart();
            int top = parent.getPaddingTop();

            // getIdentifier returns 0 when the platform has no such resource, which is why each
            // lookup is checked with > 0 before use.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // Example: a top padding of 16px and a 63px status bar give a top padding of 79px.
                top += context.getResources().getDimensionPixelSize(resourceId);
            }

            int right = parent.getPaddingEnd();
            int bottom = parent.getPaddingBottom();

            boolean navigationBarEnabled = false;
            // The navigation bar counts only when its height dimen exists and the platform flag
            // config_showNavigationBar is true.
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
                if (resourceId > 0 && context.getResources().getBoolean(resourceId)) {
                    navigationBarEnabled = true;
                }
            }

            // Stays 0 when no navigation bar is shown, so the bottom padding is unchanged.
            int padding = 0;

            if (navigationBarEnabled) {
                resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    padding = context.getResources().getDimensionPixelSize(resourceId);
                }
            }

            // Start and end paddings are passed to setPadding as left and right.
            parent.setPadding(left, top, right, bottom + padding);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // A transparent status bar with LAYOUT_FULLSCREEN lets content draw beneath the status
            // bar, which the padding in onAttachedToWindow then offsets.
            window.setFormat(PixelFormat.RGBA_8888);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (window.getDecorView() != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        context = getApplicationContext();

        // Loading RemoteConfigDefaults sets the Remote Config defaults and starts its fetch.
        int remoteConfigVersion = RemoteConfigDefaults.defaultVersion;

        // Both stores are built from the application context, so they do not hold a reference to
        // this activity.
        prefs = new WatchFacePrefs(context);

        dataClient = new ColorPrefStore(context);

        capabilityClient = Wearable.getCapabilityClient(context);

        Node node = nodeProvider.getWearNode();

        // navigateToOnboard finishes this activity, so messageClient and renderClient stay null on
        // this path.
        if (node == null) {
            navigateToOnboard();
        } else {
            // The message and channel clients use the same node id, and both send failures to the
            // overridable onConnectionFailed.
            messageClient = new MessageClient(context, node.getId(), new MessageClient.ErrorCallback() {
                @Override
                public void onConnectionFailed() {
                    BaseActivity.this.onConnectionFailed();
                }
            });
            renderClient = new ChannelSession(context, node.getId(), new ChannelSession.Callback() {
                @Override
                public void onConnectionFailed() {
                    BaseActivity.this.onConnectionFailed();
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register() and capabilityClient.addListener in onResume.
        messageClient.unregister();
        // Removal needs the same listener object and capability string that onResume passed to
        // addListener.
        capabilityClient.removeListener(capabilityListener, getString(R.string.wear_capability));
    }

    /**
     * Capability listener for checking phone to wear communication.
     */
    public CapabilityClient.OnCapabilityChangedListener capabilityListener = new CapabilityClient.OnCapabilityChangedListener() {
        @Override
        public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            // Runs for the one-time lookup in onResume and for every later capability change.
            Node node = nodeProvider.getWearNode();
            Set<Node> nodes = capabilityInfo.getNodes();
            // An empty reachable set means the watch is not reachable even if a node is
            // remembered.
            if (node == null || nodes.size() <= 0) {
                // No node connected, start onboard activity.
                navigateToOnboard();
                return;
            }
            // The reply arrives asynchronously, so the version check below finishes after
            // onNodesReceived has already run.
            messageClient.sendMessage("/get_msg_version", null, new ResultCallback() {
                @Override
                public final void onStart() {
                    // Message failed case.
                    navigateToOnboard();
                }

                @Override
                public final void onResult(Object data) {
                    Integer version = (Integer) data;
                    // Any reply other than 19 sends the user to onboarding.
                    if (19 != version.intValue()) {
                        // Message version doesn't match on phone and wear.
                        navigateToOnboard();
                    }
                }
            });
            // Nodes are ordered by WearUtils.sortNodesById with the current node's id before being
            // passed to subclasses.
            ArrayList nodeList = WearUtils.sortNodesById(nodes, node.getId());
            onNodesReceived(nodeList);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause.
        messageClient.register();
        String cap = getString(R.string.wear_capability);
        // FILTER_REACHABLE limits the result to nodes that can be reached right now.
        Task<CapabilityInfo> nodeTask = capabilityClient.getCapability(cap, CapabilityClient.FILTER_REACHABLE);
        OnSuccessListener<CapabilityInfo> listener = new OnSuccessListener<CapabilityInfo>() {
            @Override
            public final void onSuccess(CapabilityInfo capabilityInfo) {
                capabilityListener.onCapabilityChanged(capabilityInfo);
            }
        };
        // The current capability is fetched once and passed to the same listener that
        // capabilityClient.addListener registers for later changes.
        nodeTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        capabilityClient.addListener(capabilityListener, cap);
    }

    /**
     * Empty by default; subclasses override it to receive the reachable nodes.
     */
    public void onNodesReceived(ArrayList<Node> nodeList) {
    }

    /**
     * A message or channel to the watch failed: back to onboarding, once for the failures that
     * come together.
     */
    public void onConnectionFailed() {
        // After the first failure navigateToOnboard has called finish, so isFinishing is true and
        // later failures do nothing.
        if (!isFinishing()) {
            navigateToOnboard();
        }
    }

    /**
     * Navigates to onboard activity.
     */
    public final void navigateToOnboard() {
        Intent intent = new Intent(context, OnboardActivity.class);
        // The scene transition needs this activity, not the stored application context, which is
        // why both are used.
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        // Finishing removes this activity from the back stack, so Back from onboarding does not
        // return to it.
        finish();
    }
}
