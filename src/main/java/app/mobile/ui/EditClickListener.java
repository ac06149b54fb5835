/*
 * Edit button handler that binds a complication from the stored preference and a fresh config and
 * default preference from the face state.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.MobileEditActivity;

public final class EditClickListener implements View.OnClickListener {

    public final MobileEditActivity activity;

    public EditClickListener(MobileEditActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // The arguments are evaluated left to right: the stored preference, then the new config,
        // then the default preference.
        activity.bindComplication(activity.faceData.getPref(), activity.faceState.createConfig(), activity.faceState.createDefaultPref());
    }
}
