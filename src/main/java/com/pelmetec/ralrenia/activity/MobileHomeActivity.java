/*
 * Runs the phone home screen that previews the watch face on a connected watch and offers watch
 * selection, ambient toggle, editing, purchase and a cropped background image. onCreate asks the
 * watch for its screen details, sizes the preview to that shape, requests the live renderer and
 * only then wires the buttons. refreshUi redraws the preview and sets button visibility from
 * faceData, ambientMode and the billing tokens; purchases, crop results and edit results all end
 * in it. A Handler loop invalidates the preview at a delay set through screenStateListener, and
 * onPause stops the loop while onResume starts it again.
 */
package com.pelmetec.ralrenia.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import app.mobile.ui.BaseActivity;
import app.mobile.ui.BuyClick;
import app.mobile.ui.CropImageClick;
import app.mobile.ui.FaceListAdapter;
import app.mobile.ui.FaceSelectCallback;
import app.mobile.ui.OpenEditFaceClick;
import app.mobile.ui.PopupShowClickListener;
import app.mobile.ui.PriorityNodeItemClickListener;
import app.mobile.ui.RoundOutlineProvider;
import app.mobile.ui.ToggleStateClickListener;
import app.watchface.BillingManager;
import app.watchface.ResultCallback;
import app.watchface.WatchFacePrefs;
import app.watchface.WearUtils;
import app.watchface.faces.FaceRegistry;
import app.watchface.faces.StateListener;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.wearable.Node;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import wearable.messaging.ChannelOpenCallback;
import wearable.messaging.ChannelSession;

public class MobileHomeActivity extends BaseActivity {

    /**
     * Index of the node whose name is shown first; the popup can switch to another node later.
     */
    private static final int DEFAULT_POSITION = 0;
    public FaceData faceData;
    public boolean ambientMode;
    public FaceListAdapter faceAdapter;
    public BillingManager billingManager;
    public ValueMap screenDetails;
    /**
     * Created with the activity on the main thread, so the redraw loop runs on the UI thread and
     * may touch views.
     */
    public final Handler handler = new Handler();
    /**
     * Delay between preview redraws; screenStateListener changes it and liveRedrawTask reads it on
     * every repost.
     */
    public long refreshDelayMs = 1000L;

    /**
     * Registered as a field so registration happens before the activity starts, which AndroidX
     * requires; an empty result (cancelled crop) has a null URI and does nothing.
     */
    public final ActivityResultLauncher<CropImageContractOptions> cropLauncher =
            registerForActivityResult(
                    new CropImageContract(),
                    new ActivityResultCallback<CropImageView.CropResult>() {
                        @Override
                        public void onActivityResult(CropImageView.CropResult result) {
                            Uri uri = result.getUriContent();
                            if (uri != null) {
                                // The node id names the stored file, so each watch keeps one
                                // background file and a new crop for the same watch overwrites it.
                                String nodeId = nodeProvider.getWearNode().getId();

                                View faceView = findViewById(R.id.live_face_view);
                                // The preview is hidden and the progress bar shown here; refreshUi
                                // later fades the preview back in and hides the progress bar when
                                // faceData is set.
                                WearUtils.fadeOut(faceView);

                                View progress = findViewById(R.id.progress);
                                progress.setVisibility(View.VISIBLE);

                                // Copy the cropped image into the app's background folder
                                File bgDirectory = new File(context.getApplicationInfo().dataDir + "/bg_images");
                                if (!bgDirectory.exists()) bgDirectory.mkdirs();
                                File image = new File(bgDirectory + "/bg" + nodeId + ".jpg");

                                InputStream inputStream = null;
                                OutputStream outputStream = null;
                                try {
                                    inputStream = context.getContentResolver().openInputStream(uri);

                                    outputStream = new FileOutputStream(image);
                                    // Copies the cropped content in 1024-byte chunks until read
                                    // returns -1 at end of stream.
                                    byte[] buffer = new byte[1024];
                                    int bytesRead;
                                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                                        outputStream.write(buffer, 0, bytesRead);
                                    }
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failed copy is not sent to the watch.
                                    refreshUi();
                                    return;
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Send the stored background image to the connected watch
                                // Same path as the copy above, so the file sent is the one just
                                // written; it is created empty only if the copy never made it.
                                File bgFolder = new File(context.getApplicationInfo().dataDir + "/bg_images");
                                if (!bgFolder.exists()) bgFolder.mkdirs();
                                File bgFile = new File(bgFolder + "/bg" + nodeId + ".jpg");
                                if (!bgFile.exists()) {
                                    try {
                                        bgFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A file URI of the stored image, which ChannelOpenCallback
                                // receives together with the HomeRefreshCallback.
                                Uri fileUri = Uri.fromFile(bgFile);
                                HomeRefreshCallback listener = new HomeRefreshCallback(MobileHomeActivity.this);
                                // The channel to the node is opened first; ChannelOpenCallback sends
                                // the file once its task completes.
                                renderClient.channelClient.openChannel(renderClient.key, ChannelSession.BG_IMAGE_PATH)
                                        .addOnCompleteListener(new ChannelOpenCallback(renderClient, fileUri, listener));
                            }
                        }
                    }
            );

    /**
     * Success and failure both call refreshUi, so the buy and edit buttons are re-evaluated
     * against the current tokens either way.
     */
    public final BillingManager.PurchaseListener billingListener = new BillingManager.PurchaseListener() {
        @Override
        public void onSuccess() {
            MobileHomeActivity.this.refreshUi();
        }

        @Override
        public void onError() {
            MobileHomeActivity.this.refreshUi();
        }
    };

    /**
     * Invalidates the preview and then reposts itself, which keeps redrawing every refreshDelayMs
     * until the callbacks are removed.
     */
    public final Runnable liveRedrawTask = new Runnable() {
        @Override
        public void run() {
            WatchFaceView liveFaceView = findViewById(R.id.live_face_view);
            liveFaceView.invalidate();
            handler.postDelayed(this, refreshDelayMs);
        }
    };

    /**
     * Removing first leaves at most one pending copy of the task, so repeated calls do not speed
     * up the redraw rate; posting without delay draws at once.
     */
    public final void scheduleLiveRedraw() {
        handler.removeCallbacks(liveRedrawTask);
        handler.post(liveRedrawTask);
    }

    /**
     * refreshUi passes this listener to loadFace, and the face reports its state through it to set
     * the redraw rate.
     */
    public final StateListener screenStateListener = new StateListener() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    // One frame at the display refresh rate, for example 1000 / 60 Hz gives 16 ms
                    // after truncation.
                    refreshDelayMs = (long) (1000.0f / WearUtils.getRefreshRate(getApplicationContext()));
                    scheduleLiveRedraw();
                    break;

                case 1:
                    refreshDelayMs = 1000L;
                    scheduleLiveRedraw();
                    break;

                case 2:
                    refreshDelayMs = 60000L;
                    scheduleLiveRedraw();
                    break;

                case 3:
                    refreshDelayMs = 60000L;
                    // Stops the loop without posting; onResume restarts it, and it then runs at
                    // the 60000 ms set just above.
                    handler.removeCallbacks(liveRedrawTask);
                    break;

            }
        }
    };

    @Override
    public final void onNodesReceived(ArrayList<Node> nodeDetails) {
        ArrayList<String> nodeNames = new ArrayList<>();
        for (Node node : nodeDetails)
            nodeNames.add(node.getDisplayName());

        TextView node_name_tv = findViewById(R.id.node_name_tv);
        View node_select_lt = findViewById(R.id.node_select_lt);
        View node_select_lt_wrapper = findViewById(R.id.node_select_lt_wrapper);
        node_name_tv.setText(nodeNames.get(DEFAULT_POSITION));

        // The popup lists display names in the same order as nodeDetails, so a clicked position
        // also indexes the matching Node.
        ArrayAdapter<String> popupAdapter = new ArrayAdapter<String>(context, R.layout.popup_window_lt, nodeNames);
        ListPopupWindow popupWindow = new ListPopupWindow(context);
        popupWindow.setAdapter(popupAdapter);
        popupWindow.setAnchorView(node_select_lt_wrapper);
        popupWindow.setOnItemClickListener(new PriorityNodeItemClickListener(this, nodeDetails, node_name_tv, popupWindow));

        node_select_lt.setOnClickListener(new PopupShowClickListener(popupWindow));
    }

    public void openSettings(View view) {
        Context context = this.context;
        Intent intent = new Intent(context, SettingsActivity.class);
        // The transition bundle lets shared elements animate into SettingsActivity.
        Bundle transitionBundle = ActivityOptions
                .makeSceneTransitionAnimation(MobileHomeActivity.this)
                .toBundle();
        startActivity(intent, transitionBundle);
    }

    public void followUs(View view) {
        Context context = this.context;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.company.example/social/instagram"));
        // NEW_TASK is set because the intent is started through a stored Context rather than
        // directly from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_home);

        // Created before the early return, so onDestroy can read billingManager even when the
        // watch clients are missing.
        billingManager = new BillingManager(context, billingListener);
        // Without a known watch BaseActivity is on its way to onboarding, and its clients are null.
        if (messageClient == null) return;

        // The screen details come back first; the live renderer is requested and the buttons are
        // wired only inside this callback, so none of them respond before the reply arrives.
        messageClient.sendMessage("/get_screen_details", null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                screenDetails = (ValueMap) result;
                messageClient.sendMessage("/get_live_renderer", null, new FaceSelectCallback(MobileHomeActivity.this));

                WatchFaceView liveFaceView =  findViewById(R.id.live_face_view);
                int viewWidth = liveFaceView.getWidth();
                // Each watch dimension falls back to the preview's current width, so with no
                // values the preview stays square.
                int screenWidth = screenDetails.getInt(5, viewWidth);
                int screenHeight = screenDetails.getInt(6, viewWidth);

                ViewGroup.LayoutParams layoutParams = liveFaceView.getLayoutParams();
                // The height is fixed to the view width and the width is scaled by the watch's
                // aspect ratio, for example a 396 by 484 watch in a 600 px view gives a width of
                // (396 / 484) * 600 = 490.
                layoutParams.height = viewWidth;

                layoutParams.width = (int) (((float) screenWidth / (float) screenHeight) * (float) viewWidth);
                liveFaceView.setLayoutParams(layoutParams);
                // Tells the preview whether the watch screen is round, and the outline provider
                // below shapes the view's outline.
                liveFaceView.setScreenRound(screenDetails.isRound());

                liveFaceView.setOutlineProvider(new RoundOutlineProvider());

                MaterialButton ambient_btn = findViewById(R.id.ambient_btn);
                ambient_btn.setOnClickListener(new ToggleStateClickListener(MobileHomeActivity.this));

                MaterialButton bg_btn = findViewById(R.id.bg_btn);
                bg_btn.setOnClickListener(new CropImageClick(MobileHomeActivity.this));

                MaterialButton settings_btn = findViewById(R.id.edit_btn);
                MaterialButton buy_btn = findViewById(R.id.buy_btn);

                settings_btn.setOnClickListener(new OpenEditFaceClick(MobileHomeActivity.this));
                buy_btn.setOnClickListener(new BuyClick(MobileHomeActivity.this));
            }
        });
    }


    @Override
    public final void onPause() {
        super.onPause();
        // The loop keeps reposting itself, so it is removed here to stop redrawing while the
        // screen is not shown.
        handler.removeCallbacks(liveRedrawTask);
    }


    @Override
    public final void onResume() {
        super.onResume();
        scheduleLiveRedraw();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1 the edited face comes back as a serialized extra and replaces the matching
        // entry in the adapter list.
        if (requestCode == 1 && data != null && resultCode == RESULT_OK) {
            faceData = (FaceData) data.getSerializableExtra("faceData");

            // indexOf finds the old entry through FaceData equality; the entry is removed and the
            // returned object is inserted at the same position, so only that row is rebound.
            int index = faceAdapter.faces.indexOf(faceData);
            faceAdapter.faces.remove(index);
            faceAdapter.faces.add(index, faceData);
            faceAdapter.notifyItemChanged(index);

            refreshUi();
        } else if (requestCode == 2) {
            WatchFacePrefs watchFacePrefs = prefs;
            long now = System.currentTimeMillis();
            // commit writes the timestamp synchronously before this method returns.
            SharedPreferences.Editor editor = watchFacePrefs.prefs.edit();
            editor.putLong("LAST_UPDATE_CHECK", now);
            editor.commit();
        } else if (requestCode == 3) {
            // Asks the watch again for the live renderer and passes the reply to
            // FaceSelectCallback.
            messageClient.sendMessage("/get_live_renderer", null, new FaceSelectCallback(MobileHomeActivity.this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releasing the preview's face stops its animators, which would otherwise run on and hold this screen.
        ((WatchFaceView) findViewById(R.id.live_face_view)).faceRenderer.release();
        // The connection is ended only if the billing client reports it is ready.
        if (this.billingManager.billingClient.isReady()) {
            billingManager.billingClient.endConnection();
        }
    }

    /**
     * Safe to call more than once: with no faceData it only updates the ambient icon and expands
     * the app bar.
     */
    public final void refreshUi() {

        WatchFaceView liveFaceView = findViewById(R.id.live_face_view);

        MaterialButton ambient_btn = findViewById(R.id.ambient_btn);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // The icon shows the mode that the next tap switches to, the off icon while ambient mode
        // is on.
        ambient_btn.setIconResource(ambientMode ? R.drawable.ambient_icon_off : R.drawable.ambient_icon_on);

        if (faceData != null) {
            liveFaceView.loadFace(faceData, screenStateListener);
            liveFaceView.setAmbientMode(ambientMode);
            WearUtils.fadeInWithDuration(liveFaceView, 300);

            findViewById(R.id.progress).setVisibility(View.GONE);

            MaterialButton settings_btn = findViewById(R.id.edit_btn);
            MaterialButton buy_btn = findViewById(R.id.buy_btn);
            MaterialButton bg_btn = findViewById(R.id.bg_btn);

            // While billing is still connecting, the token check could give a wrong answer, so the
            // buy button and edit label are left as they are.
            if (!billingManager.connecting) {
                if (FaceRegistry.isComponent(faceData.getFaceId())) {
                    if (!BillingManager.containsToken("watch_faces_pro")) {
                        // A buy button that is already visible is kept without a fade, so the
                        // fade-in is not replayed on each refresh.
                        if (buy_btn.getVisibility() == View.VISIBLE)
                            buy_btn.setVisibility(View.VISIBLE);
                        else
                            WearUtils.fadeInWithDuration(buy_btn, 300);
                    } else
                        buy_btn.setVisibility(View.GONE);
                } else {
                    buy_btn.setVisibility(View.GONE);
                }

                // Without the pro token the edit button becomes a preview button.
                settings_btn.setText(BillingManager.containsToken("watch_faces_pro") ? R.string.edit_label : R.string.preview_label);
            }

            int faceId = faceData.getFaceId();
            boolean isClockFace = false;
            // Only the first registered clock id is checked
            for (int i = 0; i < 1; i++) {
                if (FaceRegistry.clockIds[i] == faceId) {
                    isClockFace = true;
                    break;
                }
            }

            // Only clock faces get the background button, because the cropped background is sent
            // for those faces.
            if (isClockFace) {
                bg_btn.setVisibility(View.VISIBLE);
            } else {
                bg_btn.setVisibility(View.GONE);
            }
        }

        // Expands the app bar with animation so the refreshed preview is brought into view.
        appBarLayout.setExpanded(true, true);
    }

}
