/*
 * Sends the user to the Play Store through WearUtils.openPlayStore, using the settings activity's
 * context.
 */
package app.mobile.ui;

import android.view.View;

import com.pelmetec.ralrenia.activity.SettingsActivity;

import app.watchface.WearUtils;

public final class CheckUpdateClick implements View.OnClickListener {

    public final SettingsActivity activity;

    public CheckUpdateClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WearUtils.openPlayStore(activity.context);
    }
}
