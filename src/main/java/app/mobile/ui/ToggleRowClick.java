/*
 * Toggles SwitchBinder's switch on a row click. toggle() fires HideCompAmbientListener, so the
 * change is sent as if the switch were tapped.
 */
package app.mobile.ui;

import android.view.View;

public final class ToggleRowClick implements View.OnClickListener {

    public final SwitchBinder binder;

    public ToggleRowClick(SwitchBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        binder.switchView.toggle();
    }
}
