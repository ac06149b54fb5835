/*
 * Toggles GrayscaleSwitchBinder's switch on a row click. This fires GrayscaleListener, which sends
 * the new state and then saves it.
 */
package app.mobile.ui;

import android.view.View;

public final class ToggleSwitchClick implements View.OnClickListener {

    public final GrayscaleSwitchBinder binder;

    public ToggleSwitchClick(GrayscaleSwitchBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        binder.switchView.toggle();
    }
}
