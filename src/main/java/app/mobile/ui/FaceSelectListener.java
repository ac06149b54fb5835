/*
 * An OnFaceSelectedListener that only carries a FaceListLoadCallback. FaceItemClick casts to this
 * type to walk loadCallback.owner.activity.
 */
package app.mobile.ui;

public final class FaceSelectListener implements FaceListAdapter.OnFaceSelectedListener {

    public final FaceListLoadCallback loadCallback;

    public FaceSelectListener(FaceListLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
