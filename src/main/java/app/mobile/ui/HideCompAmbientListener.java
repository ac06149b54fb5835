/*
 * Sends each switch change as "/set_bool_settings", with HIDE_COMP_AMBIENT at key 3 and the state
 * at key 4. Unlike GrayscaleListener, its callback is a no-op, so no local preference is written
 * when the result arrives.
 */
package app.mobile.ui;

import android.widget.CompoundButton;

import com.pelmetec.ralrenia.commons.utils.ValueMap;

public final class HideCompAmbientListener implements CompoundButton.OnCheckedChangeListener {

    public final SwitchBinder binder;

    public HideCompAmbientListener(SwitchBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HideCompAmbientCallback callback = new HideCompAmbientCallback();
        ValueMap map = new ValueMap();
        map.put(3, "HIDE_COMP_AMBIENT");
        map.put(4, isChecked);
        binder.activity.messageClient.sendMessage("/set_bool_settings", map, callback);
    }
}
