/*
 * Bundles a MobileEditActivity, its ColorAdapter and the RecyclerView showing that adapter, so one
 * object can carry all three. It has no behaviour of its own.
 */
package app.mobile.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmetec.ralrenia.activity.MobileEditActivity;

import colorpicker.ColorAdapter;

public final class ColorListContext {

    public final MobileEditActivity activity;
    public final ColorAdapter adapter;
    public final RecyclerView recyclerView;

    public ColorListContext(MobileEditActivity activity, ColorAdapter adapter, RecyclerView recyclerView) {
        this.activity = activity;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }
}
