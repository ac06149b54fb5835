package app.mobile.ui;

import com.pelmetec.ralrenia.activity.MobileHomeActivity;
import com.pelmetec.ralrenia.commons.data.FaceData;

import app.watchface.ResultCallback;

/**
 * Callback for the currently selected face. Loads the renderer list from the watch.
 */
public final class FaceSelectCallback extends ResultCallback {

    public final MobileHomeActivity activity;

    public FaceSelectCallback(MobileHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(Object o) {
        FaceData face = (FaceData) o;
        // Asks for the renderer list with a null payload. The received face goes to the next
        // callback, so the grid can preselect it.
        activity.messageClient.sendMessage("/get_renderers", null, new FaceListLoadCallback(this, face));
    }
}
