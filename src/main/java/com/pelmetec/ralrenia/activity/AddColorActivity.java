/*
 * Edits one color setting that is either a solid color or a three-stop gradient with an
 * orientation, starting from defaults or from a ColorPref passed in the intent. solidColor,
 * gradientColors, selectedIndex, category and orientation hold the edited state. The picker
 * callback, the hex field and the swatch handlers write to these fields. Each of those handlers
 * then calls updatePreview, which redraws the hex text and preview background, and some also call
 * updatePicker, which moves the picker. Saving, deleting, tab switching and orientation taps are
 * handed to listener objects that receive this activity.
 */
package com.pelmetec.ralrenia.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import colorpicker.OnColorChangedListener;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;

import java.util.LinkedHashMap;
import java.util.Set;

import app.mobile.ui.AddColorTabListener;
import app.mobile.ui.BaseActivity;
import app.mobile.ui.DiscardColorClick;
import app.mobile.ui.EditorActionListener;
import app.mobile.ui.GradientOrientationClick;
import app.mobile.ui.RefreshColorsRunnable;
import app.mobile.ui.SaveColorClick;

public class AddColorActivity extends BaseActivity {
    /**
     * Seeds both the solid color and the first gradient stop, so a new setting starts from the
     * same color on either tab.
     */
    private static final int DEFAULT_VALUE = Color.parseColor("#C1FFF4");
    /**
     * Three stops indexed by selectedIndex 0 to 2. When the incoming ColorPref has its own
     * gradient array, this array is replaced by that one.
     */
    public int[] gradientColors = new int[]{DEFAULT_VALUE, Color.parseColor("#D9D9D9"), Color.parseColor("#CA5353")};
    public int solidColor = DEFAULT_VALUE;
    /**
     * Used by updatePreview to build the gradient. It is changed elsewhere through the orientation
     * buttons created in onCreate.
     */
    public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
    public int position;
    /**
     * Read from the intent. The value 2 switches the screen to update mode with a delete button,
     * and any other value keeps add mode.
     */
    public int action;
    //0 for color1, 1 for color2, 2 for color3
    public int selectedIndex = 0;
    //1 for solid, 4 for gradient
    public int category = 1;
    /**
     * Overwritten in onCreate by the caller's list, which decides which tabs exist.
     */
    public int[] supportedCategories = new int[]{1};

    public ColorPref colorPref;
    /**
     * Maps each Orientation to the rotation in degrees given to its button. A LinkedHashMap keeps
     * insertion order, which the button loop in onCreate depends on.
     */
    public final LinkedHashMap orientationAngles = new LinkedHashMap<>();

    public ColorPickerView colorPicker;
    public EditText colorCodeEt;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_color);

        // The order matters because each button is inserted at index 0. The last entry, BL_TR,
        // therefore ends up first in the row.
        orientationAngles.put(GradientDrawable.Orientation.TOP_BOTTOM, 90);
        orientationAngles.put(GradientDrawable.Orientation.BOTTOM_TOP, -90);
        orientationAngles.put(GradientDrawable.Orientation.TL_BR, 45);
        orientationAngles.put(GradientDrawable.Orientation.BR_TL, -135);
        orientationAngles.put(GradientDrawable.Orientation.TR_BL, 135);
        orientationAngles.put(GradientDrawable.Orientation.BL_TR, -45);

        colorPicker = findViewById(R.id.color_picker);
        colorCodeEt = findViewById(R.id.color_code_et);

        // Without a colorPref extra, the field defaults for category, colors and orientation stay
        // in effect.
        colorPref = (ColorPref) getIntent().getSerializableExtra("colorPref");
        position = getIntent().getIntExtra("position", 0);
        action = getIntent().getIntExtra("action", 1);//default to add instead of update
        supportedCategories = getIntent().getIntArrayExtra("supportedCategories");

        if (colorPref != null) {
            category = colorPref.getCategory();
            solidColor = colorPref.getSolidColor();
            // Gradient stops and orientation are only copied when the pref has a gradient array. A
            // solid pref therefore keeps the default stops in case the user switches to the
            // gradient tab.
            if (colorPref.getGradientColors() != null) {
                gradientColors = colorPref.getGradientColors();
                orientation = colorPref.getGradientOrientation();
            }
        }

        final TabLayout tabLayout = findViewById(R.id.color_tabs);
        // Registered before the tabs are added and selected, so the select() call below reaches
        // this listener.
        tabLayout.addOnTabSelectedListener(new AddColorTabListener(this));

        if (ArraysKt.contains(supportedCategories, 1)) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("Solid");
            tab.setTag(1);
            // Tabs are added unselected so the loop below can select the one whose tag matches the
            // stored category.
            tabLayout.addTab(tab, false);
        }
        if (ArraysKt.contains(supportedCategories, 4)) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("Gradient");
            tab.setTag(4);
            tabLayout.addTab(tab, false);
        }

        TabLayout tabs = findViewById(R.id.color_tabs);
        // Selects the tab whose integer tag equals category. For example, a gradient pref
        // (category 4) offered with both tabs selects "Gradient" at index 1. When no tag matches,
        // this loop selects nothing.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            final TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null && tab.getTag() != null)
                if (category == (int) tab.getTag()) {
                    tab.select();
                    break;
                }

        }

        // With one or no category there is nothing to choose between, so the tab strip is hidden.
        if (supportedCategories.length <= 1)
            tabLayout.setVisibility(View.GONE);


        // The runnable is posted to run later on the UI thread, after onCreate has returned.
        colorPicker.post(new RefreshColorsRunnable(this));
        colorPicker.addOnColorChangedListener(colorListener); // Add OnColorChangedListener to Picker
        colorCodeEt.setOnFocusChangeListener(colorCodeFocusListener);
        colorCodeEt.setOnEditorActionListener(new EditorActionListener(this));

        // Fills the hex field and preview before any user input arrives.
        updatePreview();


        final MaterialButton delBtn = findViewById(R.id.delete_btn);
        final MaterialButton addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(new SaveColorClick(this));

        if (action == 2) {
            delBtn.setVisibility(View.VISIBLE);
            addBtn.setText(R.string.update_label);
            delBtn.setOnClickListener(new DiscardColorClick(this));
        }


        final ViewGroup orientation_lt = findViewById(R.id.orientation_lt);
        // Clears the container so it holds only the buttons built from orientationAngles.
        orientation_lt.removeAllViews();

        for (GradientDrawable.Orientation orientation : (Set<GradientDrawable.Orientation>) orientationAngles.keySet()) {
            Integer orientationAngle = (Integer) orientationAngles.get(orientation);
            View orientationButtonLayout =
                    getLayoutInflater().inflate(R.layout.orientation_btn_layout, null);

            final MaterialButton btn = orientationButtonLayout.findViewById(R.id.btn);
            btn.setRotation(orientationAngle);
            btn.setOnClickListener(new GradientOrientationClick(this, orientation));
            // Inserting at index 0 reverses the map order in the row.
            orientation_lt.addView(orientationButtonLayout, 0);
        }
    }

    /**
     * Makes gradient stop 0 the one being edited, then moves the picker to that stop's color and
     * refreshes the hex field. onColor2 and onColor3 do the same for stops 1 and 2.
     */
    public void onColor1(View view) {
        selectedIndex = 0;
        highlightSelected(view);
        updatePicker();
        updatePreview();
    }

    public void onColor2(View view) {
        selectedIndex = 1;
        highlightSelected(view);
        updatePicker();
        updatePreview();
    }

    public void onColor3(View view) {
        selectedIndex = 2;
        highlightSelected(view);
        updatePicker();
        updatePreview();
    }

    /**
     * View.setForeground needs API level 23, and any Throwable is swallowed, so on failure the
     * highlight is simply not shown. Otherwise it clears all three swatches, then strokes the one
     * passed in.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void highlightSelected(View selected) {
        try {
            findViewById(R.id.color_1).setForeground(null);
            findViewById(R.id.color_2).setForeground(null);
            findViewById(R.id.color_3).setForeground(null);
            selected.setForeground(
                    ContextCompat.getDrawable(context, R.drawable.round_bg_white_stroke));
        } catch (Throwable ignored) {
        }
    }

    //===============
    //COLOR PICKER
    //===============
    public final OnColorChangedListener colorListener = new OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
            // Forces full alpha, so transparency never reaches a stored color. For example,
            // 0x0012ABCD becomes 0xFF12ABCD.
            color = 0xFF000000 | color;
            // In gradient mode, the color goes into the selected stop and that stop's swatch is
            // tinted to match. In solid mode only solidColor changes.
            if (category == 4) {
                gradientColors[selectedIndex] = color;
                int selectedId = 0;
                if (selectedIndex == 0)
                    selectedId = R.id.color_1;
                else if (selectedIndex == 1)
                    selectedId = R.id.color_2;
                else if (selectedIndex == 2)
                    selectedId = R.id.color_3;

                findViewById(selectedId).getBackground().setTint(color);
            } else
                solidColor = color;
            updatePreview();
        }
    };

    //Handle the focus on the color code edit text
    public final View.OnFocusChangeListener colorCodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Starts from the current color, so text that Color.parseColor rejects leaves that
            // color unchanged.
            int color = solidColor;
            if (category == 4)
                color = gradientColors[selectedIndex];
            try {
                color = Color.parseColor(colorCodeEt.getText().toString().trim());
            } catch (Exception ignored) {
            }
            // Goes through colorListener so typed values get the same alpha forcing and storage as
            // picker changes.
            colorListener.onColorChanged(color);
            updatePicker();
        }
    };

    public final void updatePreview() {
        int color = solidColor;
        if (category == 4)
            color = gradientColors[selectedIndex];

        // Keeps only the red, green and blue bytes. For example, 0xFF12ABCD is shown as "#12ABCD".
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        colorCodeEt.setText(String.format("#%02X%02X%02X", r, g, b));
        colorCodeEt.setSelection(colorCodeEt.getText().length()); //Move cursor to end of edit text

        View btns_lt = findViewById(R.id.btns_lt);

        // The gradient preview uses all three stops with the current orientation. The solid
        // preview is a flat color.
        if (category == 4) {
            final GradientDrawable gd = new GradientDrawable(orientation, gradientColors);
            gd.setDither(true); // Dithering affects how colors with higher-precision than the device are down-sampled.

            btns_lt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            btns_lt.setBackground(gd);
        } else {
            btns_lt.setBackgroundColor(color);
        }
    }

    //Updates the position of the picker
    public final void updatePicker() {
        // Picks the same color as updatePreview, either the solid color or the selected stop.
        // invalidate then redraws the picker at that color.
        int color = solidColor;
        if (category == 4)
            color = gradientColors[selectedIndex];

        colorPicker.setColor(color, true);
        colorPicker.invalidate();
    }


}
