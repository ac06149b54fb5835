/*
 * Click handler for one swatch, which does nothing unless the adapter has a selectionListener.
 * Clicking the add marker opens AddColorActivity with position 0 and action 1, passing the current
 * selection. Clicking the already selected color is turned into a long click. Any other color is
 * stored in the editing activity's current property, and the highlight moves to this swatch.
 */
package colorpicker;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.AddColorActivity;
import com.pelmetec.ralrenia.activity.MobileEditActivity;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import androidx.core.content.ContextCompat;

import app.mobile.ui.ColorViewHolder;
import app.mobile.ui.DeleteColorContext;

public final class ColorClickListener implements View.OnClickListener {

    public final ColorAdapter adapter;
    public final ColorPref color;
    public final ColorViewHolder holder;
    public final FrameLayout preview;

    public ColorClickListener(final ColorAdapter adapter, final ColorPref color, final ColorViewHolder holder, final FrameLayout preview) {
        this.adapter = adapter;
        this.color = color;
        this.holder = holder;
        this.preview = preview;
    }

    @Override
    public void onClick(final View view) {
        if (this.adapter.selectionListener != null) {
            // -2147483648 marks the add button
            if (this.color.getId() == -2147483648L) {
                Intent i = new Intent(adapter.activity, AddColorActivity.class);
                i.putExtra("position", 0);
                i.putExtra("action", 1);
                i.putExtra("colorPref", adapter.selectedColor);
                i.putExtra("supportedCategories", adapter.supportedCategories);
                adapter.colorPickerLauncher.launch(i);
            } else if (this.color.equals(this.adapter.selectedColor)) {
                // Hands control to the ColorLongClickListener on the same view, which opens the
                // editor only for user colors.
                view.performLongClick();
            } else {
                ColorAdapter.SelectionListener selectionListener = adapter.selectionListener;

                ColorPref color = this.color;
                // Any selectionListener other than a DeleteColorContext throws a
                // ClassCastException here.
                MobileEditActivity activity = ((DeleteColorContext) selectionListener).activity;
                // The color is stored first, then the preview and the reset button are refreshed,
                // so both see the new value.
                activity.currentPref.putColor(activity.propertyIndex, color);
                activity.refreshPreview(true);
                activity.updateResetButton();

                // Thins the old highlight before marking this view, and only then updates the
                // selection fields the next click will read.
                if (adapter.selectedView != null)
                    adapter.selectedView.setForeground(ContextCompat.getDrawable(adapter.activity, R.drawable.round_bg_white_stroke_thin));
                this.preview.setForeground(ContextCompat.getDrawable(adapter.activity, R.drawable.round_bg_white_stroke));
                adapter.selectedView = this.preview;
                adapter.selectedColor = this.color;
            }
        }
    }
}
