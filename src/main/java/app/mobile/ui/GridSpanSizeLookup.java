/*
 * Span lookup for the two-column face grid: face items take one column and the footer takes the
 * full row.
 */
package app.mobile.ui;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span size getter for a face in the list.
 */
public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final FaceListLoadCallback callback;

    public GridSpanSizeLookup(FaceListLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSpanSize(int position) {
        // Example: with 5 faces, positions 0 to 4 are type 1 (span 1) and position 5 is the
        // footer, type 2 (span 2).
        switch (callback.owner.activity.faceAdapter.getItemViewType(position)) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }
}
