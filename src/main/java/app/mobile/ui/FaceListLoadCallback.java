package app.mobile.ui;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import helpers.PhoneBatteryFeed;
import app.watchface.ResultCallback;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.FeedbackActivity;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;
import com.pelmetec.ralrenia.commons.data.FaceData;

import java.util.Iterator;
import java.util.List;

/**
 * Callback function for loading a data into face list.
 */
public final class FaceListLoadCallback extends ResultCallback {

    public final FaceData face;
    public final FaceSelectCallback owner;

    public FaceListLoadCallback(FaceSelectCallback owner, FaceData face) {
        this.owner = owner;
        this.face = face;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Object o) {
        // List of available faces.
        List faces = (List) o;

        // Grid view to load available watch faces.
        RecyclerView grid = owner.activity.findViewById(R.id.faces_grid);

        // Id of the currently selected face.
        int initId = face.getFaceId();

        // Compute current face index in the list, used to scroll to it.
        int initIndex = 0;
        // If initId is not found, the loop runs to the end and initIndex equals faces.size(), the
        // footer position. For example, 3 faces with no match give 3.
        Iterator i = faces.iterator();
        while (i.hasNext() && initId != ((FaceData) i.next()).getFaceId()) {
            initIndex++;
        }

        // Click handler for the items of the grid.
        FaceSelectListener listener = new FaceSelectListener(this);

        // Compute whether pro features are activated or not.
        boolean activated = owner.activity.billingManager.containsToken("watch_faces_pro");

        // Create the adapter for the face grid.
        owner.activity.faceAdapter = new FaceListAdapter(faces, initId, activated);

        // Set click listener for the items of the grid.
        owner.activity.faceAdapter.faceSelectedListener = listener;

        // Set grid layout properties.
        GridLayoutManager layout = new GridLayoutManager(owner.activity.context, 2);
        // Footer width comes from this lookup, which reads owner.activity.faceAdapter as assigned
        // above.
        layout.setSpanSizeLookup(new GridSpanSizeLookup(this));
        grid.setLayoutManager(layout);
        grid.setAdapter(owner.activity.faceAdapter);

        // Set current face data in cache.
        owner.activity.faceData = face;

        // Refresh all UI preference of the app.
        owner.activity.refreshUi();

        // Check for an app update if the last check is older than a day.
        MobileHomeActivity updateActivity = owner.activity;
        // 86400000 ms is 24 hours. With no stored LAST_UPDATE_CHECK the default 0 lets the check
        // run.
        if (System.currentTimeMillis() > updateActivity.prefs.prefs.getLong("LAST_UPDATE_CHECK", 0L) + 86400000L) {
            Context context = updateActivity.context;
            AppUpdateManager updateManager = AppUpdateManagerFactory.create(context);
            Task<AppUpdateInfo> infoTask = updateManager.getAppUpdateInfo();
            UpdateTaskListener updateListener = new UpdateTaskListener(updateActivity, updateManager);
            infoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
        }

        // Show the feedback screen two days after the first rating time, unless already handled.
        MobileHomeActivity feedbackActivity = owner.activity;
        // 172800000 ms is 48 hours after FIRST_RATING_TIME (0 if unset). Shown when feedback was
        // never shown, or when it was positive but RATING_STATUS is still false.
        if (System.currentTimeMillis() > feedbackActivity.prefs.prefs.getLong("FIRST_RATING_TIME", 0L) + 172800000L
                && (!feedbackActivity.prefs.getBoolean("IS_FEEDBACK_SHOWN")
                || feedbackActivity.prefs.getBoolean("FEEDBACK_STATUS") && !feedbackActivity.prefs.getBoolean("RATING_STATUS"))) {
            feedbackActivity.startActivity(new Intent(feedbackActivity.context, FeedbackActivity.class));
            feedbackActivity.overridePendingTransition(R.anim.move_in_from_bottom, 0);
        }

        // Scroll to current position of the loaded list.
        grid.scrollToPosition(initIndex);

        BaseActivity base = owner.activity;
        // Reapplies the stored phone battery setting each time the list loads.
        PhoneBatteryFeed.applyPhoneBatteryComp(base.context, base.prefs.getBoolean("IS_PHONE_BATTERY_COMP_ACTIVE"));
    }
}
