package com.pelmetec.ralrenia.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.BaseTransientBottomBar$c;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.views.WatchFaceView;

import app.mobile.ui.BaseActivity;
import app.mobile.ui.ChipCheckedListener;
import app.mobile.ui.ColorDeleteCallback;
import app.mobile.ui.ColorListContext;
import app.mobile.ui.ComponentItemClickListener;
import app.mobile.ui.DeleteColorContext;
import app.mobile.ui.InsertColorClick;
import app.mobile.ui.MobileChipGroupListener;
import app.mobile.ui.PopupShowListener;

import app.watchface.BillingManager;
import app.watchface.ResultCallback;
import app.watchface.WearUtils;
import app.watchface.faces.FaceRegistry;
import app.watchface.faces.WatchFace;

import colorpicker.ColorAdapter;

import complications.ComplicationLayout;

import f3.r1_2;
import f3.x1_2;

import i6.g_2;

import java.util.ArrayList;
import java.util.List;

import r0.b0_2;

import s4.h_2;

import ralrenia.support.ColorPrefStore;

public class MobileEditActivity extends BaseActivity {

    public static final int FIRST_INDEX = 0;

    public final Handler handler = new Handler();

    public RuleSet editorConfig;
    public Preference currentPref, defaultPref;
    public ColorListContext colorController;

    public int complicationIndex, propertyIndex;
    public BillingManager proManager;
    public androidx.activity.result.d_2 colorPickerLauncher;

    public ValueMap screenDetails;
    public FaceData faceData;
    public WatchFace faceState;
    public WatchFaceView previewView;

    public final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            ((WatchFaceView) findViewById(R.id.face_view)).invalidate();
            // Reposts itself once per frame at the watch refresh rate, so the preview redraws
            // continuously until onPause removes it; at 60 Hz the delay is 1000 / 60 = 16.67,
            // truncated to 16 ms.
            handler.postDelayed(this, (long) (1000f / WearUtils.getRefreshRate(getApplicationContext())));
        }
    };

    public final BillingManager.ProStatusListener proListener = new BillingManager.ProStatusListener() {
        @Override
        public final void onSuccess() {
            updateSaveButton();
        }

        @Override
        public final void onError() {
            updateSaveButton();
        }
    };

    public final void updateSaveButton() {

        MaterialButton saveButton = findViewById(R.id.save_btn);
        // Nothing changes while billing is still connecting; the listener calls this on both
        // success and error, so the button is updated once either outcome arrives.
        if (!proManager.connecting) {
            int color;
            if (BillingManager.containsToken("watch_faces_pro")) {
                saveButton.setIcon(h0.a_2.c_2.b(context, R.drawable.tick_icon_btn));
                color = R.color.liteBluishGray;
            } else {
                saveButton.setIcon(h0.a_2.c_2.b(context, R.drawable.star_icon));
                color = R.color.warning;
            }
            saveButton.setBackgroundTintList(ColorStateList.valueOf(getColor(color)));
        }
    }

    public final r4.a_2 sliderListener = new r4.a_2() {
        @Override
        public void a(Object slider, float value) {
            // Truncates the slider value; for example 12.7 is stored as 12. While dragging, only
            // the local preview refreshes; the renderer is updated once the touch ends.
            currentPref.putProp(propertyIndex, (int) value);
            ((TextView) findViewById(R.id.prop_val)).setText(String.valueOf(currentPref.getProp(propertyIndex, 0)));
            refreshPreview(false);
            updateResetButton();
        }
    };

    public final r4.b_2 sliderTouchListener = new r4.b_2() {
        @Override
        public void a(Object slider) {

        }

        @Override
        public void b(Object slider) {
            // Pushes the final value to the renderer once, when the drag ends.
            refreshPreview(true);
        }
    };

    public final TabLayout.d_2 tabListener = new TabLayout.d_2() {
        @Override
        public void c(TabLayout.f_2 tab) {
            // The tab holds the property id stored on it in bindComplication.
            propertyIndex = (int) tab.a;
            rebuildEditor();
            updateResetButton();
        }

        @Override
        public void a() {

        }

        @Override
        public void b() {

        }
    };

    /**
     * Switches the editor to one complication and rebuilds the complication popup. Popup labels
     * are 1-based positions in getIds order, not the ids themselves.
     */
    public static void selectComplication(MobileEditActivity activity,
                                          int complicationId) {

        activity.complicationIndex = complicationId;
        Preference faceDataPref = (Preference) activity.faceData.getCompPrefMap().get(complicationId);
        ComplicationLayout.ComplicationSlot slot =
                (ComplicationLayout.ComplicationSlot) activity.faceState.createLayout().slots.get(complicationId);
        activity.bindComplication(
                faceDataPref, slot != null ? slot.rules : null,
                (Preference) activity.faceState.createPrefs().get(complicationId));

        // Popup list for switching between complications
        int index = 0;
        int[] complicationIds = activity.faceState.createLayout().getIds();
        List<String> ids = new ArrayList<>();
        String selectedId = "";
        for (int cId : complicationIds) {
            final String label = "Complication " + (index + 1);
            if (complicationId == cId) {
                selectedId = label;
            }
            ids.add(label);
            index++;
        }

        View actionTb = activity.findViewById(R.id.comp_action_bar);
        TextView titleTv = activity.findViewById(R.id.comp_title_tv);
        View titleLt = activity.findViewById(R.id.comp_title_lt);
        titleTv.setText(selectedId);
        actionTb.setVisibility(View.VISIBLE);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(activity.context, R.layout.popup_window_lt, ids);
        ListPopupWindow listPopupWindow = new ListPopupWindow(activity.context);
        listPopupWindow.setAdapter(myAdapter);
        listPopupWindow.setAnchorView(titleLt);
        listPopupWindow.setOnItemClickListener(new ComponentItemClickListener(activity, complicationIds, listPopupWindow));

        titleLt.setOnClickListener(new PopupShowListener(listPopupWindow));

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "edit_comp");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, complicationId + " - " + activity.faceState.name);
        x1_2 analytics = FirebaseAnalytics.getInstance(activity.context).a;
        analytics.b(new r1_2(analytics, null, "select_content", bundle, false));
    }

    @Override
    public void finishActivity(View ignored) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_activity_edit);
        proManager = new BillingManager(context, proListener);

        // Handles the color picker result: action 1 adds a new user color, 2 updates an existing
        // one at the given position, and 3 removes it with an undo option. A missing action (-1),
        // any other action, a non-OK result, a missing intent, or no color editor built yet does
        // nothing.
        colorPickerLauncher = r(result -> {

            androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) result;
            if (colorController != null
                    && activityResult.k == Activity.RESULT_OK
                    && activityResult.l != null) {

                int action = activityResult.l.getIntExtra("action", -1);
                int cardID = activityResult.l.getIntExtra("position", -1);
                ColorPref cardItem = (ColorPref) activityResult.l.getSerializableExtra("colorPref");

                switch (action) {

                    case (1):

                        // Marked as a user color before saving.
                        cardItem.markAsUser();
                        final ColorPref pref = colorController.activity.dataClient.save(cardItem);
                        final ColorAdapter colorAdapter = colorController.adapter;
                        // The saved color goes in at position 0, so new colors come first, and it
                        // becomes the selection and the value of the current property.
                        colorAdapter.colorPrefs.add(0, pref);
                        colorAdapter.a.d(0);
                        colorAdapter.selectedColor = pref;
                        colorController.activity.currentPref.putColor(
                                colorController.activity.propertyIndex, pref);
                        colorController.activity.refreshPreview(true);
                        colorController.activity.updateResetButton();
                        colorController.recyclerView.Z(cardID);
                        break;

                    case (2):

                        final ColorPrefStore store = colorController.activity.dataClient;
                        // Opens a writable database before the update below.
                        store.database = store.dbHelper.getWritableDatabase();
                        // The database row is written only when a color pref came back, but the
                        // list below is updated either way.
                        if (cardItem != null) {
                            ContentValues values = new ContentValues();
                            values.put("color_pref", new g_2().f(cardItem));
                            values.put("color_category", Integer.valueOf(cardItem.getCategory()));
                            values.put("is_user", Integer.valueOf(cardItem.isUser() ? 1 : 0));
                            values.put("last_updated", Long.valueOf(System.currentTimeMillis()));
                            String[] whereArgs = {String.valueOf(cardItem.getId())};
                            store.database.update("color_data_tbl", values, "color_id= ?", whereArgs);
                        }
                        final ColorAdapter editAdapter = colorController.adapter;
                        // Removing and re-adding at the same index keeps the order of the other
                        // colors.
                        editAdapter.colorPrefs.remove(cardID);
                        editAdapter.colorPrefs.add(cardID, cardItem);
                        editAdapter.a.c(cardID);
                        editAdapter.selectedColor = cardItem;
                        colorController.activity.currentPref.putColor(
                                colorController.activity.propertyIndex, cardItem);
                        colorController.activity.refreshPreview(true);
                        colorController.activity.updateResetButton();
                        break;

                    case (3):

                        final ColorAdapter colorAdapt = colorController.adapter;
                        // Only the adapter list changes here; the store is not written in this
                        // branch.
                        colorAdapt.colorPrefs.remove(cardID);
                        colorAdapt.a.e(cardID);

                        // Find the parent for the snackbar: a CoordinatorLayout, else the content frame
                        View parentView = colorController.activity.findViewById(R.id.parent_layout);
                        CharSequence message = parentView.getResources().getText(R.string.color_removed_msg);
                        ViewGroup snackbarParent = null;
                        // Walks up from parent_layout. It stops at the first CoordinatorLayout. A
                        // FrameLayout is remembered but the walk continues until the content
                        // frame, so without a CoordinatorLayout the last FrameLayout passed is
                        // used.
                        while (parentView != null) {
                            if (parentView instanceof CoordinatorLayout) {
                                snackbarParent = (ViewGroup) parentView;
                                break;
                            }
                            if (parentView instanceof FrameLayout) {
                                snackbarParent = (ViewGroup) parentView;
                                if (parentView.getId() == android.R.id.content) {
                                    break;
                                }
                            }
                            ViewParent viewParent = parentView.getParent();
                            parentView = viewParent instanceof View ? (View) viewParent : null;
                        }
                        // Reached when no CoordinatorLayout or FrameLayout lies on the path to the
                        // root.
                        if (snackbarParent == null) {
                            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                        }

                        Context snackbarContext = snackbarParent.getContext();
                        LayoutInflater inflater = LayoutInflater.from(snackbarContext);
                        TypedArray buttonStyles = snackbarContext.obtainStyledAttributes(Snackbar.E);
                        // Both style attributes must resolve for the mtrl snackbar layout; if
                        // either is missing (-1), the design layout is used.
                        int buttonStyleId = buttonStyles.getResourceId(0, -1);
                        int textButtonStyleId = buttonStyles.getResourceId(1, -1);
                        // The TypedArray is recycled as soon as both ids are read.
                        buttonStyles.recycle();
                        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
                                buttonStyleId != -1 && textButtonStyleId != -1
                                        ? R.layout.mtrl_layout_snackbar_include
                                        : R.layout.design_layout_snackbar_include,
                                snackbarParent, false);
                        Snackbar snackbar = new Snackbar(snackbarContext, snackbarParent, content, content);
                        ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(message);
                        snackbar.k_2 = 0;

                        View anchor = snackbarParent.findViewById(R.id.bottom_lt);
                        // Throws when bottom_lt is not inside the chosen snackbar parent.
                        if (anchor == null) {
                            throw new IllegalArgumentException("Unable to find anchor view with id: 2131427440");
                        }
                        BaseTransientBottomBar.d_2 oldAnchor = snackbar.l;
                        if (oldAnchor != null) {
                            oldAnchor.a();
                        }
                        BaseTransientBottomBar.d_2 newAnchor = new BaseTransientBottomBar.d_2(snackbar, anchor);
                        if (b0_2.g_2.b(anchor)) {
                            anchor.getViewTreeObserver().addOnGlobalLayoutListener(newAnchor);
                        }
                        anchor.addOnAttachStateChangeListener(newAnchor);
                        snackbar.l = newAnchor;

                        snackbar.i.setBackgroundTintList(ColorStateList.valueOf(h0.a_2.d_2.a(
                                colorController.activity.context, R.color.medBluishGray)));
                        ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getActionView().setTextColor(
                                h0.a_2.d_2.a(colorController.activity.context, R.color.warning));
                        ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setTextColor(
                                h0.a_2.d_2.a(colorController.activity.context, R.color.white));
                        // This tint replaces the one set above, so the bar ends up liteBluishGray.
                        snackbar.i.setBackgroundTintList(ColorStateList.valueOf(h0.a_2.d_2.a(
                                colorController.activity.context, R.color.liteBluishGray)));

                        ColorDeleteCallback deleteCallback = new ColorDeleteCallback(colorController.activity, cardItem);
                        // The callback list is created on first use.
                        if (snackbar.t == null) {
                            snackbar.t = new ArrayList<>();
                        }
                        snackbar.t.add(deleteCallback);

                        InsertColorClick undoClick = new InsertColorClick(cardID, colorController.recyclerView, cardItem);
                        CharSequence undoText = snackbarContext.getText(R.string.undo_label);
                        Button actionView = ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getActionView();
                        // The undo action is shown only when its label is non-empty; otherwise it
                        // is hidden and its click listener cleared.
                        if (!TextUtils.isEmpty(undoText)) {
                            snackbar.D = true;
                            actionView.setVisibility(View.VISIBLE);
                            actionView.setText(undoText);
                            actionView.setOnClickListener(new h_2(snackbar, undoClick));
                        } else {
                            actionView.setVisibility(View.GONE);
                            actionView.setOnClickListener(null);
                            snackbar.D = false;
                        }

                        // Queue the snackbar with the snackbar manager
                        com.google.android.material.snackbar.h_2 manager =
                                com.google.android.material.snackbar.h_2.b();
                        // The duration is read before taking the manager lock.
                        int duration = snackbar.i();
                        BaseTransientBottomBar$c managerCallback = snackbar.v;
                        // If this snackbar is already current, only its duration is updated and
                        // its pending messages cleared. Otherwise it becomes the next entry,
                        // reusing that entry when it already holds this callback. It is promoted
                        // to current and shown unless the current entry passes manager.a with
                        // argument 4.
                        synchronized (manager.a) {
                            if (manager.c(managerCallback)) {
                                com.google.android.material.snackbar.h_2.c_2 current = manager.c;
                                current.b = duration;
                                manager.b.removeCallbacksAndMessages(current);
                                manager.d(manager.c);
                            } else {
                                com.google.android.material.snackbar.h_2.c_2 next = manager.d;
                                if (next != null && managerCallback != null && next.a.get() == managerCallback) {
                                    manager.d.b = duration;
                                } else {
                                    manager.d = new com.google.android.material.snackbar.h_2.c_2(duration, managerCallback);
                                }
                                com.google.android.material.snackbar.h_2.c_2 current = manager.c;
                                if (current == null || !manager.a(current, 4)) {
                                    manager.c = null;
                                    com.google.android.material.snackbar.h_2.c_2 upcoming = manager.d;
                                    if (upcoming != null) {
                                        manager.c = upcoming;
                                        manager.d = null;
                                        com.google.android.material.snackbar.h_2.b_2 callback = upcoming.a.get();
                                        if (callback != null) {
                                            callback.show();
                                        } else {
                                            // If the callback is gone, current is cleared again so
                                            // no dead entry stays current.
                                            manager.c = null;
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        }, new j.d_2());

        // Falls back to face id 5 when the launching intent carries no faceId.
        int faceId = getIntent().getIntExtra("faceId", 5);
        // The renderer is requested only from this result, so screenDetails is always set before
        // the face loads.
        messageClient.sendRequest("/get_screen_details", null,
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        screenDetails = (ValueMap) result;

                        // Inside this anonymous callback, this is the ResultCallback, not the
                        // activity.
                        messageClient.sendRequest("/get_renderer", faceId, new EditFaceLoadCallback(this));
                    }
                });
    }

    public final void rebuildEditor() {

        ViewGroup container = findViewById(R.id.editor_container);
        container.removeAllViews();
        RuleSet.Rule propRule = (RuleSet.Rule) editorConfig.rules.get(propertyIndex);

        // Rule types: 1 builds a slider, 2 a single-choice chip group, 3 a multi-choice bitmask
        // chip group, and 4 the color grid. Any other type leaves the container empty, though it
        // is still faded in.
        if (propRule.type == 1) {
            getLayoutInflater().inflate(R.layout.seek_editor_layout, container, true);
            Slider seekBar = findViewById(R.id.prop_seek);
            seekBar.v.remove(sliderListener);
            // The range comes from the rule and is set before the stored value.
            seekBar.setValueFrom(propRule.min);
            seekBar.setValueTo(propRule.max);
            seekBar.setValue(currentPref.getProp(propertyIndex, 0));
            ((TextView) findViewById(R.id.prop_val)).setText(String.valueOf(
                    currentPref.getProp(propertyIndex, 0)));
            seekBar.v.add(sliderListener);
            seekBar.w.add(sliderTouchListener);

        } else if (propRule.type == 2) {

            getLayoutInflater().inflate(R.layout.editor_chipgroup_layout, container, true);
            final ChipGroup chipGroup = findViewById(R.id.editor_chipgroup);
            chipGroup.removeAllViews();
            for (int value : propRule.values) {

                final Chip chip = (Chip) getLayoutInflater().inflate(
                        R.layout.editor_chip_layout, chipGroup, false);
                // The id is built from the absolute value, so its sign is lost.
                chip.setId(Math.abs(value));
                // The tag keeps the signed value that the id cannot hold.
                chip.setTag(value);
                chip.setText(FaceRegistry.getLabel(context, value));

                // A missing property reads as 0, so a chip whose value is 0 is checked in that
                // case.
                if (value == currentPref.getProp(propertyIndex, 0)) {
                    chip.setChecked(true);
                }
                chipGroup.addView(chip);
            }
            chipGroup.setOnCheckedChangeListener(new MobileChipGroupListener(this));

        } else if (propRule.type == 3) {

            getLayoutInflater().inflate(R.layout.editor_chipgroup_layout, container, true);
            final ChipGroup chipGroup = findViewById(R.id.editor_chipgroup);
            // Type 3 stores a bitmask, so several chips may be checked at once.
            chipGroup.setSingleSelection(false);
            chipGroup.removeAllViews();
            for (int value : propRule.values) {

                final Chip chip = (Chip) getLayoutInflater().inflate(
                        R.layout.editor_chip_layout, chipGroup, false);
                chip.setId(Math.abs(value));
                chip.setTag(value);
                chip.setText(FaceRegistry.getLabel(context, value));

                // A chip is checked when all of its bits are set. With a stored 6, chips 2 and 4
                // are checked and 1 is not, and a chip with value 0 is always checked.
                if ((currentPref.getProp(propertyIndex, 0) & value) == value) {
                    chip.setChecked(true);
                }
                chip.setOnCheckedChangeListener(new ChipCheckedListener(this, chipGroup));
                chipGroup.addView(chip);
            }

        } else if (propRule.type == 4) {

            getLayoutInflater().inflate(R.layout.color_editor_layout, container, true);
            final RecyclerView gridView = findViewById(R.id.color_grid);
            gridView.setLayoutManager(new GridLayoutManager(4));

            ColorPref selectedColor = currentPref.getColor(propertyIndex, null);
            // Work on a copy so the rule keeps its categories for the next rebuild
            int[] supportedCategories = propRule.steps.clone();
            boolean showDefault = false;
            // Category 3 is queried as 1 and turns on the default entry
            for (int c = 0; c < supportedCategories.length; c++) {
                // Only the first 3 is replaced because of the break; any later 3 is queried as is.
                if (supportedCategories[c] == 3) {
                    supportedCategories[c] = 1;
                    showDefault = true;
                    break;
                }
            }
            List<ColorPref> systemColors = dataClient.queryByCategories(supportedCategories, true);
            List<ColorPref> userColors = dataClient.queryByCategories(supportedCategories, false);
            ColorAdapter adapter = new ColorAdapter(this, systemColors, userColors,
                    selectedColor, showDefault);
            colorController = new ColorListContext(this, adapter, gridView);
            adapter.colorPickerLauncher = (androidx.activity.result.c_2<Intent>)
                    (androidx.activity.result.c_2) colorPickerLauncher;
            adapter.supportedCategories = supportedCategories;
            adapter.selectionListener = new DeleteColorContext(this);
            gridView.setAdapter(adapter);

            // Only the first entry equal to the selection is used.
            for (int i = 0; i < adapter.a(); i++) {
                if ((adapter.colorPrefs.get(i)).equals(selectedColor)) {
                    // Passes the match index minus three; a match at 10 passes 7.
                    gridView.Z(i - 3);
                    break;
                }
            }
        }
        WearUtils.fadeIn(container, 300L);
    }

    @Override
    public final void onPause() {

        super.onPause();
        // A null payload is sent here, while refreshPreview sends the face data.
        messageClient.sendRequest("/set_preview_renderer", null, new PreviewRendererResetCallback());
        // Stops the redraw loop started in onResume; without this the runnable keeps reposting
        // itself and redrawing while the activity is not visible.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPreview(true);
        handler.post(refreshTask);
    }

    /**
     * Text on the reset button is what chooses the mode. While the text is empty, which means the
     * button is still compact after an edit, only the current property is copied from the default
     * and the labeled button is restored. While it shows its label, every prop, value and color
     * key in currentPref is reset and the first tab selected.
     */
    public void resetPref(View restButton) {

        if (currentPref != null) {

            final String tag = ((MaterialButton) restButton).getText().toString();
            if (tag.isEmpty()) {
                currentPref.copyEntry(defaultPref, propertyIndex,
                        ((RuleSet.Rule) editorConfig.rules.get(propertyIndex)).type);
                MaterialButton button = findViewById(R.id.reset_btn);
                button.setText(R.string.reset_label);
                button.setIconPadding((int) WearUtils.dpToPx(10.0F));
                button.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) WearUtils.dpToPx(40.0F)));
            } else {

                // Keys come from currentPref, so keys found only in defaultPref are not added.
                for (Integer key : (ArrayList<Integer>) currentPref.getPropKeys()) {
                    // A prop missing from the default resets to 0 and a missing color to null.
                    currentPref.putProp(key, defaultPref.getProp(key, 0));
                }
                for (Integer key : (ArrayList<Integer>) currentPref.getValueKeys()) {
                    currentPref.putValue(key, defaultPref.getValue(key));
                }
                for (Integer key : (ArrayList<Integer>) currentPref.getColorKeys()) {
                    currentPref.putColor(key, defaultPref.getColor(key, null));
                }
                final TabLayout tabLayout = findViewById(R.id.group_tabs);
                final TabLayout.f_2 selectedTab = tabLayout.h(FIRST_INDEX);
                if (selectedTab != null) selectedTab.a();
                updateResetButton();
            }
            rebuildEditor();
            refreshPreview(true);
        }
    }

    /**
     * Shrinks the button to a 40 dp icon-only square. Returns true only when it changed the
     * button, so repeated calls leave it as is.
     */
    public final boolean updateResetButton() {

        final MaterialButton restBtn = findViewById(R.id.reset_btn);
        final String tag = restBtn.getText().toString();
        if (!tag.isEmpty()) {
            restBtn.setText("");
            restBtn.setIconPadding(0);
            restBtn.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) WearUtils.dpToPx(40.0F),
                    (int) WearUtils.dpToPx(40.0F)));
            return true;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back from a complication returns to the face-level preferences instead of closing the
        // activity.
        if (findViewById(R.id.comp_action_bar).getVisibility() == View.VISIBLE) {
            bindComplication(faceData.getPref(),
                    faceState.createConfig(),
                    faceState.createDefaultPref());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Pro status is read again only after a result for request code 1.
        if (requestCode == 1) updateSaveButton();
    }

    /**
     * Replaces the preference being edited, its rules and its defaults, then rebuilds the tabs.
     */
    public final void bindComplication(final Preference targetPref,
                                       final RuleSet configRule,
                                       final Preference defaultPref) {
        this.currentPref = targetPref;
        this.editorConfig = configRule;
        this.defaultPref = defaultPref;
        findViewById(R.id.comp_action_bar).setVisibility(View.GONE);

        final TabLayout tabLayout = findViewById(R.id.group_tabs);
        // Removing before adding keeps the listener registered once across repeated binds.
        tabLayout.V.remove(tabListener);
        tabLayout.a(tabListener);
        tabLayout.j();

        // Tabs follow the iteration order of the rule keys, iterated over a copy.
        for (Integer propId : new ArrayList<Integer>(editorConfig.rules.keySet())) {
            final TabLayout.f_2 newTab = tabLayout.i();
            newTab.b(FaceRegistry.getLabel(context, propId));
            newTab.a = propId;
            // The flag passed is true only while no tab has been added yet.
            tabLayout.b(newTab, tabLayout.l.isEmpty());
        }

        final TabLayout.f_2 selectedTab = ((TabLayout) findViewById(R.id.group_tabs)).h(FIRST_INDEX);
        // With no rules there is no tab and nothing is selected.
        if (selectedTab != null) {
            selectedTab.a();
        }
    }

    /**
     * Always updates the local preview; the renderer gets the face data only when notifyRenderer
     * is true. Does nothing before previewView is set.
     */
    public final void refreshPreview(final boolean notifyRenderer) {

        if (previewView != null) {
            previewView.setFaceData(faceData);
            if (notifyRenderer) {
                messageClient.sendRequest("/set_preview_renderer", faceData,
                        new PreviewRendererCallback());
            }
        }
    }

    public static final class PreviewRendererCallback extends ResultCallback {
        @Override
        public void onResult(Object result) {
            //Stub Callback
        }
    }

    public static final class PreviewRendererResetCallback extends ResultCallback {
        @Override
        public void onResult(Object result) {
            //Stub Callback
        }
    }
}
