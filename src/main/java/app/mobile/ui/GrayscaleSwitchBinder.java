/*
 * Receives a Boolean and sets up the grayscale switch from it. The switch is checked first, then
 * GrayscaleListener is attached, then the whole row toggles the switch through ToggleSwitchClick.
 * Finally the loading overlay fades out.
 */
package app.mobile.ui;

import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.SettingsActivity;

import app.watchface.ResultCallback;
import app.watchface.WearUtils;

public final class GrayscaleSwitchBinder extends ResultCallback<Boolean> {

    public final SwitchCompat switchView;
    public final ViewGroup group;
    public final SettingsActivity activity;

    public GrayscaleSwitchBinder(SettingsActivity activity, SwitchCompat switchView, ViewGroup group) {
        this.activity = activity;
        this.switchView = switchView;
        this.group = group;
    }

    @Override
    public final void onResult(Boolean result) {
        switchView.setChecked(result);
        // Attached after setChecked so the initial state is not sent back as a change.
        switchView.setOnCheckedChangeListener(new GrayscaleListener(this));
        group.setOnClickListener(new ToggleSwitchClick(this));
        WearUtils.fadeOut(activity.findViewById(R.id.loading_lt));
    }
}
