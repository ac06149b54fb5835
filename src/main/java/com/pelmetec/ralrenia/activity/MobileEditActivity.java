/*
 * Edits a watch face's preferences against a live WatchFaceView preview, after onCreate sends
 * /get_screen_details and then /get_renderer through messageClient. bindComplication must run
 * before any editor is built: it picks the preference, rules and defaults to edit, and makes one
 * tab per rule. Selecting a tab sets propertyIndex, and rebuildEditor inflates a slider, a chip
 * group or a color grid for that rule's type. Each control writes into currentPref and calls
 * refreshPreview, which redraws locally and, for committed changes, pushes faceData with
 * /set_preview_renderer. selectComplication and onBackPressed switch the editor between one
 * complication and the whole face. A Handler loop redraws the preview between onResume and
 * onPause, and the save button follows the pro purchase state.
 */
package com.pelmetec.ralrenia.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ralrenia.support.ColorPrefStore;

public class MobileEditActivity extends BaseActivity {

    /**
     * Tab position selected after the tabs are rebuilt or after a full reset.
     */
    public static final int FIRST_INDEX = 0;

    /**
     * Created while the activity is constructed on the main thread, so refreshTask runs on that
     * thread's looper.
     */
    public final Handler handler = new Handler();

    /**
     * Rules keyed by property id for whatever is being edited, the whole face or one complication;
     * its key set becomes the tabs, and rebuildEditor looks up the rule for propertyIndex.
     */
    public RuleSet editorConfig;
    /**
     * currentPref receives every edit and defaultPref is what resetPref copies back from;
     * bindComplication replaces both together.
     */
    public Preference currentPref, defaultPref;
    /**
     * Set each time a color grid is built; while it is null, color picker results are dropped.
     */
    public ColorListContext colorController;

    /**
     * complicationIndex is given the complication id passed to selectComplication, not a position;
     * propertyIndex is a rule key copied from the selected tab's tag, not a tab position.
     */
    public int complicationIndex, propertyIndex;
    public BillingManager proManager;
    /**
     * Each ColorAdapter built in rebuildEditor gets this launcher, and the picker's result comes
     * back to the callback registered in onCreate.
     */
    public ActivityResultLauncher<Intent> colorPickerLauncher;

    /**
     * Reply to /get_screen_details, stored before /get_renderer is sent.
     */
    public ValueMap screenDetails;
    public FaceData faceData;
    public WatchFace faceState;
    public WatchFaceView faceView;

    /**
     * Invalidates the preview, then reposts itself after 1000 divided by the rate from
     * WearUtils.getRefreshRate milliseconds, e.g. a rate of 30 gives 33 ms once the long cast
     * drops the fraction. onResume starts the loop and onPause removes it.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            ((WatchFaceView) findViewById(R.id.face_view)).invalidate();
            handler.postDelayed(this, (long) (1000f / WearUtils.getRefreshRate(getApplicationContext())));
        }
    };

    /**
     * Success and error both repaint the save button from the current token state.
     */
    public final BillingManager.PurchaseListener proListener = new BillingManager.PurchaseListener() {
        @Override
        public final void onSuccess() {
            updateSaveButton();
        }

        @Override
        public final void onError() {
            updateSaveButton();
        }
    };

    /**
     * Leaves the button as it is while billing is still connecting; afterwards the
     * "watch_faces_pro" token picks a tick icon with a gray tint, and its absence a star icon with
     * the warning tint. Called from proListener and onActivityResult.
     */
    public final void updateSaveButton() {

        MaterialButton saveButton = findViewById(R.id.save_btn);
        if (!proManager.connecting) {
            int color;
            if (BillingManager.containsToken("watch_faces_pro")) {
                saveButton.setIcon(ContextCompat.getDrawable(context, R.drawable.tick_icon_btn));
                color = R.color.liteBluishGray;
            } else {
                saveButton.setIcon(ContextCompat.getDrawable(context, R.drawable.star_icon));
                color = R.color.warning;
            }
            saveButton.setBackgroundTintList(ColorStateList.valueOf(getColor(color)));
        }
    }

    /**
     * Material Slider fires this for each step of a drag and for programmatic value changes; the
     * label is read back from currentPref rather than from value. Only the local preview is
     * refreshed here, the renderer push waits for onStopTrackingTouch, and the reset button
     * collapses to its icon form.
     */
    public final Slider.OnChangeListener sliderListener = new Slider.OnChangeListener() {
        @Override
        public void onValueChange(Slider slider, float value, boolean fromUser) {
            currentPref.putProp(propertyIndex, (int) value);
            ((TextView) findViewById(R.id.prop_val)).setText(String.valueOf(currentPref.getProp(propertyIndex, 0)));
            refreshPreview(false);
            updateResetButton();
        }
    };

    /**
     * Pushes faceData to the renderer once when the finger lifts, so a drag sends one message
     * instead of one per step.
     */
    public final Slider.OnSliderTouchListener sliderTouchListener = new Slider.OnSliderTouchListener() {
        @Override
        public void onStartTrackingTouch(Slider slider) {

        }

        @Override
        public void onStopTrackingTouch(Slider slider) {
            refreshPreview(true);
        }
    };

    /**
     * The tab tag carries the rule key set in bindComplication; selecting a tab rebuilds the
     * editor for that rule and collapses the reset button, while reselecting the current tab does
     * nothing.
     */
    public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            propertyIndex = (int) tab.getTag();
            rebuildEditor();
            updateResetButton();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Switches the editor to one complication and rebuilds the complication popup. Popup labels
     * are 1-based positions in getIds order, not the ids themselves.
     */
    public static void selectComplication(MobileEditActivity activity,
                                          int complicationId) {

        activity.complicationIndex = complicationId;
        // The complication's preference from faceData, its slot rules and its default preference
        // are bound together, all looked up by the same id; the rules are null when the layout has
        // no slot for that id.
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
        // Example: ids {10, 20, 30} and complicationId 20 give labels "Complication 1" to
        // "Complication 3" and the title "Complication 2"; an id that is not in the list leaves
        // the title empty.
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
        // A visible action bar marks complication mode: onBackPressed checks it and
        // bindComplication hides it again.
        actionTb.setVisibility(View.VISIBLE);

        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(activity.context, R.layout.popup_window_lt, ids);
        ListPopupWindow listPopupWindow = new ListPopupWindow(activity.context);
        listPopupWindow.setAdapter(myAdapter);
        listPopupWindow.setAnchorView(titleLt);
        // The listener receives the id array in the same order as the labels, together with the
        // popup itself.
        listPopupWindow.setOnItemClickListener(new ComponentItemClickListener(activity, complicationIds, listPopupWindow));

        titleLt.setOnClickListener(new PopupShowListener(listPopupWindow));

        // Builds a "select_content" analytics event whose item name joins the complication id and
        // the face name, e.g. "20 - " followed by the name.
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
        // Without a known watch BaseActivity is on its way to onboarding, and its clients are null.
        if (messageClient == null) return;
        setContentView(R.layout.mobile_activity_edit);
        // Starts billing with proListener, whose callbacks repaint the save button.
        proManager = new BillingManager(context, proListener);

        // Registered in onCreate because registerForActivityResult must be called before the
        // activity starts. Results are dropped unless a color grid exists and the picker returned
        // RESULT_OK with data.
        colorPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> {

            if (colorController != null
                    && activityResult.getResultCode() == Activity.RESULT_OK
                    && activityResult.getData() != null) {

                // "action" selects the change: 1 saves a new color and inserts it at the top, 2
                // rewrites the item at "position", and 3 removes it. A missing extra reads as -1
                // and matches no case.
                int action = activityResult.getData().getIntExtra("action", -1);
                int cardID = activityResult.getData().getIntExtra("position", -1);
                ColorPref cardItem = (ColorPref) activityResult.getData().getSerializableExtra("colorPref");

                switch (action) {

                    case (1):

                        // The color is marked as user-made before saving, and the object returned
                        // by save is the one that is inserted, selected and assigned to the
                        // current property.
                        cardItem.markAsUser();
                        final ColorPref pref = colorController.activity.dataClient.save(cardItem);
                        final ColorAdapter colorAdapter = colorController.adapter;
                        colorAdapter.items.add(0, pref);
                        colorAdapter.notifyItemInserted(0);
                        colorAdapter.selectedColor = pref;
                        colorController.activity.currentPref.putColor(
                                colorController.activity.propertyIndex, pref);
                        colorController.activity.refreshPreview(true);
                        colorController.activity.updateResetButton();
                        colorController.recyclerView.scrollToPosition(cardID);
                        break;

                    case (2):

                        final ColorPrefStore store = colorController.activity.dataClient;
                        // Opens the writable database on the store, then updates the row whose
                        // color_id matches: the color as Gson JSON, its category, is_user as 1 or
                        // 0, and the current time in milliseconds.
                        store.database = store.helper.getWritableDatabase();
                        if (cardItem != null) {
                            ContentValues values = new ContentValues();
                            values.put("color_pref", new Gson().toJson(cardItem));
                            values.put("color_category", Integer.valueOf(cardItem.getCategory()));
                            values.put("is_user", Integer.valueOf(cardItem.isUser() ? 1 : 0));
                            values.put("last_updated", Long.valueOf(System.currentTimeMillis()));
                            String[] whereArgs = {String.valueOf(cardItem.getId())};
                            store.database.update("color_data_tbl", values, "color_id= ?", whereArgs);
                        }
                        final ColorAdapter editAdapter = colorController.adapter;
                        // Removing and re-adding at the same index swaps in the edited color
                        // without shifting later items, so notifying that one position is enough.
                        editAdapter.items.remove(cardID);
                        editAdapter.items.add(cardID, cardItem);
                        editAdapter.notifyItemChanged(cardID);
                        editAdapter.selectedColor = cardItem;
                        colorController.activity.currentPref.putColor(
                                colorController.activity.propertyIndex, cardItem);
                        colorController.activity.refreshPreview(true);
                        colorController.activity.updateResetButton();
                        break;

                    case (3):

                        // Only the adapter list changes here. ColorDeleteCallback and the undo
                        // click both receive the removed color, and the undo click also gets its
                        // position and the grid.
                        final ColorAdapter colorAdapt = colorController.adapter;
                        colorAdapt.items.remove(cardID);
                        colorAdapt.notifyItemRemoved(cardID);

                        // Snackbar.make finds the parent for the snackbar: a CoordinatorLayout, else the content frame
                        View parentView = colorController.activity.findViewById(R.id.parent_layout);
                        Snackbar snackbar = Snackbar.make(parentView, R.string.color_removed_msg, Snackbar.LENGTH_LONG);
                        // Anchoring makes the snackbar appear above bottom_lt.
                        snackbar.setAnchorView(R.id.bottom_lt);

                        snackbar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                                colorController.activity.context, R.color.medBluishGray)));
                        snackbar.setActionTextColor(
                                ContextCompat.getColor(colorController.activity.context, R.color.warning));
                        snackbar.setTextColor(
                                ContextCompat.getColor(colorController.activity.context, R.color.white));
                        // Of the two background tints set on the snackbar, this later one is the
                        // one shown.
                        snackbar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(
                                colorController.activity.context, R.color.liteBluishGray)));

                        ColorDeleteCallback deleteCallback = new ColorDeleteCallback(colorController.activity, cardItem);
                        snackbar.addCallback(deleteCallback);

                        InsertColorClick undoClick = new InsertColorClick(cardID, colorController.recyclerView, cardItem);
                        snackbar.setAction(R.string.undo_label, undoClick);
                        snackbar.show();
                }
            }
        });

        // Face id 5 is used when the intent carries no "faceId".
        int faceId = getIntent().getIntExtra("faceId", 5);
        messageClient.sendMessage("/get_screen_details", null,
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        screenDetails = (ValueMap) result;

                        // This request is sent only from the screen-details reply, so
                        // screenDetails is already stored when EditFaceLoadCallback is created.
                        messageClient.sendMessage("/get_renderer", faceId, new EditFaceLoadCallback(MobileEditActivity.this));
                    }
                });
    }

    /**
     * The container is emptied and one layout is inflated for the rule's type: 1 a slider, 2
     * single-choice chips, 3 multi-choice chips combined as bits, 4 a color grid. Any other type
     * leaves the container empty, though it is still faded in. editorConfig and currentPref must
     * already be set by bindComplication.
     */
    public final void rebuildEditor() {

        ViewGroup container = findViewById(R.id.editor_container);
        container.removeAllViews();
        RuleSet.Rule propRule = (RuleSet.Rule) editorConfig.rules.get(propertyIndex);

        if (propRule.type == 1) {
            getLayoutInflater().inflate(R.layout.seek_editor_layout, container, true);
            Slider seekBar = findViewById(R.id.prop_seek);
            seekBar.removeOnChangeListener(sliderListener);
            // The range is set before the value because Slider rejects a value outside
            // valueFrom..valueTo. sliderListener is attached only after setValue, so loading the
            // stored value does not write it back or collapse the reset button.
            seekBar.setValueFrom(propRule.min);
            seekBar.setValueTo(propRule.max);
            seekBar.setValue(currentPref.getProp(propertyIndex, 0));
            ((TextView) findViewById(R.id.prop_val)).setText(String.valueOf(
                    currentPref.getProp(propertyIndex, 0)));
            seekBar.addOnChangeListener(sliderListener);
            seekBar.addOnSliderTouchListener(sliderTouchListener);

        } else if (propRule.type == 2) {

            getLayoutInflater().inflate(R.layout.editor_chipgroup_layout, container, true);
            final ChipGroup chipGroup = findViewById(R.id.editor_chipgroup);
            chipGroup.removeAllViews();
            for (int value : propRule.values) {

                final Chip chip = (Chip) getLayoutInflater().inflate(
                        R.layout.editor_chip_layout, chipGroup, false);
                // The chip id is the absolute value, while the tag keeps the signed value.
                chip.setId(Math.abs(value));
                chip.setTag(value);
                chip.setText(FaceRegistry.getLabel(context, value));

                // The chip whose value equals the stored one starts checked. The group listener is
                // attached only after every chip is added, so these initial checks are not
                // reported as edits.
                if (value == currentPref.getProp(propertyIndex, 0)) {
                    chip.setChecked(true);
                }
                chipGroup.addView(chip);
            }
            chipGroup.setOnCheckedChangeListener(new MobileChipGroupListener(this));

        } else if (propRule.type == 3) {

            getLayoutInflater().inflate(R.layout.editor_chipgroup_layout, container, true);
            final ChipGroup chipGroup = findViewById(R.id.editor_chipgroup);
            // Each chip stands for a bit mask and starts checked when all its bits are set in the
            // stored value. For example, a stored value of 5 checks chip 4 (5 & 4 == 4) but not
            // chip 2 (5 & 2 == 0), and a chip of 0 always starts checked. Each chip's listener is
            // set after setChecked, so the initial state is not reported.
            chipGroup.setSingleSelection(false);
            chipGroup.removeAllViews();
            for (int value : propRule.values) {

                final Chip chip = (Chip) getLayoutInflater().inflate(
                        R.layout.editor_chip_layout, chipGroup, false);
                chip.setId(Math.abs(value));
                chip.setTag(value);
                chip.setText(FaceRegistry.getLabel(context, value));

                if ((currentPref.getProp(propertyIndex, 0) & value) == value) {
                    chip.setChecked(true);
                }
                chip.setOnCheckedChangeListener(new ChipCheckedListener(this, chipGroup));
                chipGroup.addView(chip);
            }

        } else if (propRule.type == 4) {

            getLayoutInflater().inflate(R.layout.color_editor_layout, container, true);
            final RecyclerView gridView = findViewById(R.id.color_grid);
            gridView.setLayoutManager(new GridLayoutManager(this, 4));

            ColorPref selectedColor = currentPref.getColor(propertyIndex, null);
            // Work on a copy so the rule keeps its categories for the next rebuild
            int[] supportedCategories = propRule.steps.clone();
            boolean showDefault = false;
            // Category 3 is queried as 1 and turns on the default entry
            for (int c = 0; c < supportedCategories.length; c++) {
                if (supportedCategories[c] == 3) {
                    supportedCategories[c] = 1;
                    showDefault = true;
                    // Only the first 3 is replaced, e.g. steps {3, 2} become {1, 2} with the
                    // default entry shown.
                    break;
                }
            }
            // System colors (true) and user colors (false) are queried separately over the same
            // adjusted categories, and both go to the adapter.
            List<ColorPref> systemColors = dataClient.queryByCategories(supportedCategories, true);
            List<ColorPref> userColors = dataClient.queryByCategories(supportedCategories, false);
            ColorAdapter adapter = new ColorAdapter(this, systemColors, userColors,
                    selectedColor, showDefault);
            colorController = new ColorListContext(this, adapter, gridView);
            adapter.colorPickerLauncher = colorPickerLauncher;
            // The adapter gets the adjusted category array, not the rule's original steps.
            adapter.supportedCategories = supportedCategories;
            adapter.selectionListener = new DeleteColorContext(this);
            gridView.setAdapter(adapter);

            // Scrolls to three positions before the first item equal to the selected color, e.g. a
            // match at 10 scrolls to 7.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.items.get(i).equals(selectedColor)) {
                    gridView.scrollToPosition(i - 3);
                    break;
                }
            }
        }
        // Fades the container in over 300 ms whatever the rule type.
        WearUtils.fadeInWithDuration(container, 300L);
    }

    @Override
    public final void onPause() {

        super.onPause();
        // The preview message carries null instead of face data, and the redraw loop stops;
        // onResume pushes faceData again and restarts the loop.
        messageClient.sendMessage("/set_preview_renderer", null, new PreviewRendererResetCallback());
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPreview(true);
        handler.post(refreshTask);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Without a known watch onCreate set no content, so there is no preview to release.
        if (messageClient == null) return;
        // Releasing the preview's face stops its animators, which would otherwise run on and hold this screen.
        ((WatchFaceView) findViewById(R.id.face_view)).faceRenderer.release();
    }

    /**
     * The reset button has two forms. In its icon-only form (empty text) a click restores only the
     * current property from defaultPref, according to the rule's type, and widens the button to
     * show the reset label. In the labelled form a click restores every prop, text and color key
     * of currentPref, reselects the first tab and collapses the button back to an icon. Either way
     * the editor is rebuilt and the preview pushed to the renderer.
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

                // Only keys already present in currentPref are reset; 0 and null are passed as the
                // fallbacks when defaultPref lacks a prop or a color.
                for (Integer key : (ArrayList<Integer>) currentPref.getPropKeys()) {
                    currentPref.putProp(key, defaultPref.getProp(key, 0));
                }
                for (Integer key : (ArrayList<Integer>) currentPref.getTextKeys()) {
                    currentPref.putText(key, defaultPref.getText(key));
                }
                for (Integer key : (ArrayList<Integer>) currentPref.getColorKeys()) {
                    currentPref.putColor(key, defaultPref.getColor(key, null));
                }
                final TabLayout tabLayout = findViewById(R.id.group_tabs);
                final TabLayout.Tab selectedTab = tabLayout.getTabAt(FIRST_INDEX);
                // When the first tab is already selected TabLayout reports a reselect, which
                // tabListener ignores, so the editor is rebuilt explicitly below.
                if (selectedTab != null) selectedTab.select();
                updateResetButton();
            }
            rebuildEditor();
            refreshPreview(true);
        }
    }

    /**
     * When the button shows text, it is collapsed into a 40 dp icon-only square and the method
     * returns true; a button that is already empty is left alone and false is returned. Every edit
     * and tab change calls this, which puts the button into its single-property reset form.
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
        // In complication mode, back rebinds the editor to the face's own preference, config and
        // defaults instead of closing; bindComplication hides the bar, so the next back press
        // closes the screen.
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
        // Request code 1 refreshes the save button; other results go only to the superclass.
        if (requestCode == 1) updateSaveButton();
    }

    /**
     * The listener is removed before it is added, so repeated binds keep a single registration.
     * Adding the first tab as selected fires tabListener, which sets propertyIndex and builds the
     * editor; the later select() on that same tab is only a reselect.
     */
    public final void bindComplication(final Preference targetPref,
                                       final RuleSet configRule,
                                       final Preference defaultPref) {
        this.currentPref = targetPref;
        this.editorConfig = configRule;
        this.defaultPref = defaultPref;
        findViewById(R.id.comp_action_bar).setVisibility(View.GONE);

        final TabLayout tabLayout = findViewById(R.id.group_tabs);
        tabLayout.removeOnTabSelectedListener(tabListener);
        tabLayout.addOnTabSelectedListener(tabListener);
        tabLayout.removeAllTabs();

        // One tab per rule key, in the key set's iteration order, labelled through FaceRegistry;
        // the tag is the key that tabListener copies into propertyIndex.
        for (Integer propId : new ArrayList<Integer>(editorConfig.rules.keySet())) {
            final TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText(FaceRegistry.getLabel(context, propId));
            newTab.setTag(propId);
            tabLayout.addTab(newTab, tabLayout.getTabCount() == 0);
        }

        final TabLayout.Tab selectedTab = tabLayout.getTabAt(FIRST_INDEX);
        if (selectedTab != null) {
            selectedTab.select();
        }
    }

    /**
     * Always updates the local preview; the renderer gets the face data only when notifyRenderer
     * is true. Does nothing before faceView is set.
     */
    public final void refreshPreview(final boolean notifyRenderer) {

        if (faceView != null) {
            // Every call redraws the local view, including each slider step, while a message is
            // sent only for committed changes.
            faceView.setFaceData(faceData);
            if (notifyRenderer) {
                messageClient.sendMessage("/set_preview_renderer", faceData,
                        new PreviewRendererCallback());
            }
        }
    }

    /**
     * Replies to the preview messages are discarded; sendMessage is given these so every send has
     * a callback.
     */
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
