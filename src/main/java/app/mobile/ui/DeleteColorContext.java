/*
 * A ColorAdapter.SelectionListener that only stores the MobileEditActivity and declares no methods
 * of its own.
 */
package app.mobile.ui;

import com.pelmetec.ralrenia.activity.MobileEditActivity;

import colorpicker.ColorAdapter;

public final class DeleteColorContext implements ColorAdapter.SelectionListener {

    public final MobileEditActivity activity;

    public DeleteColorContext(MobileEditActivity activity) {
        this.activity = activity;
    }
}
