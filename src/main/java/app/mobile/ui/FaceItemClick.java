/*
 * Handles a tap on a face thumbnail from FaceListAdapter. It moves the selection stroke to the
 * tapped image and records the face as the home activity's faceData. It sends the face through
 * "/set_live_renderer" when that is allowed, then redraws the home screen with ambientMode off.
 * The adapter's selectedId and selectedImage hold the selection state, and this listener keeps
 * them in step.
 */
package app.mobile.ui;

import android.view.View;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelmetec.ralrenia.activity.MobileHomeActivity;
import com.pelmetec.ralrenia.commons.data.FaceData;

import app.watchface.BillingManager;
import app.watchface.faces.FaceRegistry;

public final class FaceItemClick implements View.OnClickListener {

    public final FaceListAdapter adapter;
    public final FaceData data;
    public final ShapeableImageView viewHolder;
    public final ColorViewHolder holder;

    public FaceItemClick(FaceListAdapter adapter, FaceData data, ShapeableImageView viewHolder, ColorViewHolder holder) {
        this.adapter = adapter;
        this.data = data;
        this.viewHolder = viewHolder;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The stroke moves only when a different face is tapped;
        // re-tapping the selected face changes nothing.
        if (adapter.selectedId != data.getFaceId()) {
            viewHolder.setStrokeWidth(adapter.selectedStrokeWidth);
            // selectedImage is null until the first selection, so there may be no previous stroke
            // to clear.
            if (adapter.selectedImage != null)
                adapter.selectedImage.setStrokeWidth(0.0F);
            adapter.selectedId = data.getFaceId();
            adapter.selectedImage = viewHolder;
        }
        FaceListAdapter.OnFaceSelectedListener listener = adapter.faceSelectedListener;
        if (listener != null) {
            // Any other OnFaceSelectedListener implementation would throw ClassCastException here.
            FaceSelectListener selectListener = (FaceSelectListener) listener;
            // faceData is set even when the send below is skipped, so OpenEditFaceClick can still
            // open a face that was never sent.
            selectListener.loadCallback.owner.activity.faceData = data;
            // pro faces are only sent to the watch once the pro upgrade is owned
            if (!FaceRegistry.isComponent(data.getFaceId()) || BillingManager.containsToken("watch_faces_pro")) {
                selectListener.loadCallback.owner.activity.messageClient.sendMessage("/set_live_renderer", data,
                        new ApplyFaceCallback(selectListener, data));
            }
            MobileHomeActivity home = selectListener.loadCallback.owner.activity;
            // Cleared before refreshUi so the redraw sees the non-ambient state.
            home.ambientMode = false;
            home.refreshUi();
        }
    }
}
