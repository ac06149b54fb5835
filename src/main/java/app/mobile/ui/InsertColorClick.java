/*
 * On click, inserts a ColorPref into the ColorAdapter's list at a fixed index, notifies the
 * adapter of that single insertion and scrolls to it. Nothing happens if the RecyclerView has no
 * adapter. The index must lie between 0 and the list size, or add throws
 * IndexOutOfBoundsException.
 */
package app.mobile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmetec.ralrenia.commons.data.ColorPref;

import colorpicker.ColorAdapter;

public final class InsertColorClick implements View.OnClickListener {

    public final RecyclerView recyclerView;
    public final int position;
    public final ColorPref pref;

    public InsertColorClick(int position, RecyclerView recyclerView, ColorPref pref) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.pref = pref;
    }

    @Override
    public final void onClick(View v) {
        ColorAdapter adapter = (ColorAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.items.add(position, pref);
            adapter.notifyItemInserted(position);
            recyclerView.scrollToPosition(position);
        }
    }
}
