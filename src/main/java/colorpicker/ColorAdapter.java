/*
 * Adapter that feeds a RecyclerView of color swatches. The full constructor builds items as the
 * custom colors, then an add-button marker, optionally an empty-item marker, then colorPrefs.
 * onBindViewHolder draws each entry and attaches a ColorClickListener and a
 * ColorLongClickListener. Those listeners read and change this adapter's public fields, such as
 * selectedColor, selectedView and colorPickerLauncher. Only one swatch view is highlighted at a
 * time: selectedView holds it so its border can be thinned when another swatch is chosen. No
 * constructor sets colorPickerLauncher or selectionListener, which the listeners need.
 */
package colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.mobile.ui.ColorViewHolder;

public final class ColorAdapter extends RecyclerView.Adapter {

    /**
     * Empty marker type; ColorClickListener casts it to DeleteColorContext to reach the editing
     * activity.
     */
    public interface SelectionListener {}

    /**
     * Kept apart from items; only items is displayed and indexed by adapter position.
     */
    public List<ColorPref> colorPrefs;
    public final ArrayList<ColorPref> items;

    public Activity activity;
    public ColorPref selectedColor;
    public FrameLayout selectedView;
    public SelectionListener selectionListener;
    public ActivityResultLauncher<Intent> colorPickerLauncher;
    /**
     * Defaults to {1} and is passed to AddColorActivity by both listeners.
     */
    public int[] supportedCategories;

    public ColorAdapter() {
        // This constructor leaves activity null, so it must be set before any item is bound.
        items = new ArrayList<>();
        colorPrefs = new ArrayList<>();
        supportedCategories = new int[]{1};
    }

    public ColorAdapter(Activity context, List<ColorPref> customColor, List<ColorPref> colorPrefs, ColorPref selectedColor, boolean addEmptyItem) {
        items = new ArrayList<>();
        this.supportedCategories = new int[]{1};
        this.activity = context;
        this.colorPrefs = colorPrefs;
        // Order decides positions. For example, with 2 custom colors, addEmptyItem true and 3
        // prefs, items has 7 entries: add at index 2, empty at 3, prefs at 4 to 6.
        this.items.addAll(customColor);
        // Marker entry for the add button
        ColorPref cp = new ColorPref();
        cp.setId(-2147483648L);
        this.items.add(cp);
        if (addEmptyItem) {
            // Marker entry for the empty item
            cp = new ColorPref();
            cp.setId(-2147483647L);
            // The solid color equals the marker id, and onBindViewHolder uses it as the tint
            // unless the category is 4.
            cp.setSolidColor(-2147483647);
            this.items.add(cp);
        }
        this.items.addAll(this.colorPrefs);
        this.selectedColor = selectedColor;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder vh = (ColorViewHolder) holder;
        final FrameLayout colorPreview = vh.itemView.findViewById(R.id.color_preview);
        // Reads the entry by the holder's current binding position, not the position argument.
        ColorPref color = this.items.get(vh.getBindingAdapterPosition());
        // The add marker shows its icon with no foreground and is never highlighted.
        if (color.getId() == -2147483648L) {
            colorPreview.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_add_icon));
            colorPreview.setForeground(null);
        } else {
            // Category 4 is a gradient
            if (color.getCategory() == 4) {
                GradientDrawable gradient = new GradientDrawable(color.getGradientOrientation(), color.getGradientColors());
                gradient.setCornerRadius(100);
                gradient.setDither(true);
                colorPreview.setBackground(gradient);
            } else {
                // mutate() keeps this swatch's tint from changing the shared drawable used by
                // other swatches.
                colorPreview.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_bg_white).mutate());
                colorPreview.getBackground().setTint(color.getSolidColor());
            }
            // When the selected color is rebound, the old highlighted view is thinned and this
            // view takes over as selectedView.
            if (color.equals(selectedColor)) {
                if (selectedView != null)
                    selectedView.setForeground(ContextCompat.getDrawable(activity, R.drawable.round_bg_white_stroke_thin));
                colorPreview.setForeground(ContextCompat.getDrawable(activity, R.drawable.round_bg_white_stroke));
                selectedView = colorPreview;
            } else {
                colorPreview.setForeground(ContextCompat.getDrawable(activity, R.drawable.round_bg_white_stroke_thin));
            }
        }
        // New listeners are made on each bind, so they always refer to the color currently in this
        // view.
        colorPreview.setOnClickListener(new ColorClickListener(this, color, vh, colorPreview));
        colorPreview.setOnLongClickListener(new ColorLongClickListener(this, color, vh));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_layout, parent, false);
        return new ColorViewHolder(view);
    }
}
