/*
 * Popup row handler that turns a row index into a complication id, selects it in the edit
 * activity, then closes the popup.
 */
package app.mobile.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.pelmetec.ralrenia.activity.MobileEditActivity;

public final class ComponentItemClickListener implements AdapterView.OnItemClickListener {

    public final int[] positions;
    public final ListPopupWindow popup;
    public final MobileEditActivity activity;

    public ComponentItemClickListener(MobileEditActivity activity, int[] positions, ListPopupWindow popup) {
        this.activity = activity;
        this.positions = positions;
        this.popup = popup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // positions maps row index to complication id; for example, row 1 with positions {0, 4, 7}
        // selects complication 4.
        MobileEditActivity.selectComplication(activity, positions[position]);
        popup.dismiss();
    }
}
