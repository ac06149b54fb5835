/*
 * Finishes opening the watch-face editor once a face's saved data has loaded. onResult receives
 * that FaceData and derives the face's cached state and editor config from it. It sizes the
 * preview to the watch screen's aspect ratio and fills every complication slot with an "Edit"
 * placeholder. It then binds the complication editor and the save, back and choose buttons, and
 * finally refreshes the preview. Everything is stored on the owning MobileEditActivity, so later
 * listeners on that activity work from these fields.
 */
package com.pelmetec.ralrenia.activity;

import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import app.mobile.ui.ChooseComponentClickListener;
import app.mobile.ui.EditClickListener;
import app.mobile.ui.EditorViewListener;
import app.mobile.ui.RoundOutlineProvider;
import app.mobile.ui.PurchaseClickListener;

import app.watchface.ResultCallback;
import app.watchface.WearUtils;
import app.watchface.faces.FaceRegistry;

/** Binds controls to edit watch face */
public final class EditFaceLoadCallback extends ResultCallback {

    public final MobileEditActivity mBaseActivity;

    public EditFaceLoadCallback(MobileEditActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    public final void onResult(Object result) {

        // The result must be a FaceData, or the cast throws; faceData has to be set first because
        // the following lookups read its face id.
        mBaseActivity.faceData = (FaceData) result;
        mBaseActivity.faceState = FaceRegistry.getCached(mBaseActivity.faceData.getFaceId());
        mBaseActivity.editorConfig = mBaseActivity.faceState.createConfig();
        mBaseActivity.faceView = mBaseActivity.findViewById(R.id.face_view);

        MaterialButton saveFace = mBaseActivity.findViewById(R.id.save_btn);
        View progressCircle = mBaseActivity.findViewById(R.id.progress);

        int width = mBaseActivity.faceView.getWidth();

        // Screen width and height come from keys 5 and 6, each falling back to the view's current
        // width, so missing values give a 1:1 ratio.
        int w = mBaseActivity.screenDetails.getInt(5, width);
        int h = mBaseActivity.screenDetails.getInt(6, width);

        ViewGroup.LayoutParams parms = mBaseActivity.faceView.getLayoutParams();
        // Height keeps the current width while width is scaled by the screen ratio; for example a
        // 400px view with w=384 and h=480 becomes 320 wide and 400 high.
        parms.height = width;
        parms.width = (int) ((float) w / h * width);

        mBaseActivity.faceView.setLayoutParams(parms);
        mBaseActivity.faceView.setScreenRound(mBaseActivity.screenDetails.isRound());

        mBaseActivity.faceView.setOutlineProvider(new RoundOutlineProvider());

        // The slot ids come from a freshly created layout, and each one gets its own new
        // ComplicationProviderInfo; the touch listener and redraw are re-applied on every pass.
        for (int compId : mBaseActivity.faceState.createLayout().getIds()) {
            // Show an edit placeholder in every complication slot
            WatchFaceView faceView = mBaseActivity.faceView;
            ComplicationProviderInfo info = new ComplicationProviderInfo(
                    "Edit",
                    "Edit",
                    Icon.createWithResource(mBaseActivity.context, R.drawable.edit_icon));
            faceView.complications.put(compId, info);
            faceView.setOnTouchListener(faceView.touchListener);
            faceView.invalidate();
        }

        mBaseActivity.faceView.setOnCompTapListener(new EditorViewListener(mBaseActivity));

        WearUtils.fadeIn(mBaseActivity.faceView);
        progressCircle.setVisibility(View.GONE);

        // createConfig is called again here rather than reusing editorConfig, so the binder gets
        // its own config instance.
        mBaseActivity.bindComplication(
                mBaseActivity.faceData.getPref(),
                mBaseActivity.faceState.createConfig(),
                mBaseActivity.faceState.createDefaultPref());
        // Save is enabled only after the face and complications are bound, so a purchase or save
        // click always sees loaded data.
        saveFace.setEnabled(true);

        saveFace.setOnClickListener(
                new PurchaseClickListener(mBaseActivity, saveFace, progressCircle));

        mBaseActivity.findViewById(R.id.comp_back_nav)
                .setOnClickListener(new EditClickListener(mBaseActivity));
        mBaseActivity.findViewById(R.id.choose_comp_btn)
                .setOnClickListener(new ChooseComponentClickListener(mBaseActivity));

        mBaseActivity.refreshPreview(true);
    }

}
