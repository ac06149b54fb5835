/*
 * Long-press handler that opens AddColorActivity in edit mode (action 2) for user colors only. It
 * passes the holder's position and the color being edited.
 */
package colorpicker;

import android.content.Intent;
import android.view.View;

import com.pelmetec.ralrenia.activity.AddColorActivity;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import app.mobile.ui.ColorViewHolder;

public final class ColorLongClickListener implements View.OnLongClickListener {

    public final ColorAdapter adapter;
    public final ColorPref color;
    public final ColorViewHolder holder;

    public ColorLongClickListener(final ColorAdapter adapter, final ColorPref color, final ColorViewHolder holder) {
        this.adapter = adapter;
        this.color = color;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (color.isUser()) {
            Intent i = new Intent(adapter.activity, AddColorActivity.class);
            // Unlike the add path, this passes the holder's current position and uses
            // action 2.
            i.putExtra("position", this.holder.getBindingAdapterPosition());
            i.putExtra("action", 2);
            i.putExtra("colorPref", this.color);
            i.putExtra("supportedCategories", adapter.supportedCategories);
            adapter.colorPickerLauncher.launch(i);
        }
        // Returns true for every color, so the long press is always consumed even when nothing is
        // opened.
        return true;
    }
}
