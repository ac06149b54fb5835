package app.mobile.ui;

import com.pelmetec.ralrenia.activity.MobileEditActivity;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

/**
 * Tap listener holding the edit activity. It declares no methods of its own.
 */
public final class EditorViewListener implements WatchFaceView.OnCompTapListener {

    public final MobileEditActivity activity;

    public EditorViewListener(MobileEditActivity activity) {
        this.activity = activity;
    }
}
