/*
 * Sets up the HIDE_COMP_AMBIENT switch from a Boolean result. The switch is checked first, then
 * HideCompAmbientListener is attached, so the initial state is not sent back. Tapping the row
 * toggles the switch through ToggleRowClick. Unlike GrayscaleSwitchBinder, it fades out no loading
 * overlay.
 */
package app.mobile.ui;

import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.pelmetec.ralrenia.activity.SettingsActivity;

import app.watchface.ResultCallback;

public final class SwitchBinder extends ResultCallback<Boolean> {

    public final ViewGroup group;
    public final SwitchCompat switchView;
    public final SettingsActivity activity;

    public SwitchBinder(SettingsActivity activity, SwitchCompat switchView, ViewGroup group) {
        this.activity = activity;
        this.switchView = switchView;
        this.group = group;
    }

    @Override
    public final void onResult(Boolean result) {
        switchView.setChecked(result);
        switchView.setOnCheckedChangeListener(new HideCompAmbientListener(this));
        group.setOnClickListener(new ToggleRowClick(this));
    }
}
