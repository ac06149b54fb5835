/*
 * Builds an analogue watch face from an inflated layout that holds a PaperClipClock and four
 * complication slots with ids 104 to 107. The slot rectangles in createLayout sit at the top,
 * bottom, left and right of a 0..1 square. The constructor maps each slot id to the view ids of
 * its widgets. refreshViews uses that map, with the per-slot preferences, to decide which widgets
 * show and how large and what colour they are. setSize makes the face container square, setAmbient
 * animates its size through PaperClipFaceSizeUpdater and reports style changes to the listener,
 * and draw puts the current time on the clock and renders the detached view tree onto the canvas
 * each frame.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.commons.data.ColorPref;
import com.pelmetec.ralrenia.commons.data.Preference;
import com.pelmetec.ralrenia.commons.data.RuleSet;
import com.pelmetec.ralrenia.commons.views.CircularProgress;
import com.pelmetec.ralrenia.commons.views.PaperClipClock;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import core.ComplicationRegistry;
import helper.PreferenceFactory;
import complications.ComplicationLayout;
import complications.ComponentState;
import androidx.core.graphics.ColorUtils;
import app.watchface.Bounds;
import app.watchface.WearUtils;

import java.util.HashMap;
import java.util.Map;

public final class PaperClipFace extends WatchFace {
    /**
     * Maps each slot id to a Bounds whose int fields hold view resource ids, not geometry: left is
     * the slot container, top the text, right the title, bottom the icon, width the big image and
     * height the progress ring.
     */
    public final HashMap<Integer, Bounds> slotViews = new HashMap<>();
    /**
     * One animator serves every setAmbient call; each call strips its listeners and cancels it
     * before reusing it.
     */
    public final ValueAnimator sizeAnimator = new ValueAnimator();
    /**
     * Inflated without a parent, so the system never lays it out; draw measures and lays it out
     * itself.
     */
    public View rootView;

    public PaperClipFace(Context context, Preference pref, Map cpx, StateListener callbacks) {
        super(context, pref, cpx, callbacks);
        name = "Paper Clip Face";
        previewId = R.drawable.preview_paperclip_face;
        activeStyle = 2;
        ambientStyle = 3;
        // With a null context only the name, preview and style fields are set, and rootView stays
        // null, so the view methods need an instance built with a context.
        if (context == null) return;
        // refreshViews looks up every slot id from createLayout in slotViews, so each of 104 to
        // 107 must end up with an entry built here.
        Bounds bounds = new Bounds();
        bounds.left = R.id.comp_lt_1;
        bounds.top = R.id.comp_text_1;
        bounds.right = R.id.comp_title_1;
        bounds.bottom = R.id.comp_icon_1;
        bounds.width = R.id.comp_big_icon_1;
        bounds.height= R.id.comp_progress_1;
        Bounds bounds2 = ComplicationRegistry.register(104, slotViews, bounds);
        bounds2.left = R.id.comp_lt_2;
        bounds2.top = R.id.comp_text_2;
        bounds2.right = R.id.comp_title_2;
        bounds2.bottom = R.id.comp_icon_2;
        bounds2.width = R.id.comp_big_icon_2;
        bounds2.height= R.id.comp_progress_2;
        Bounds bounds3 = ComplicationRegistry.register(105, slotViews, bounds2);
        bounds3.left = R.id.comp_lt_3;
        bounds3.top = R.id.comp_text_3;
        bounds3.right = R.id.comp_title_3;
        bounds3.bottom = R.id.comp_icon_3;
        bounds3.width = R.id.comp_big_icon_3;
        bounds3.height= R.id.comp_progress_3;
        Bounds bounds4 = ComplicationRegistry.register(106, slotViews, bounds3);
        bounds4.left = R.id.comp_lt_4;
        bounds4.top = R.id.comp_text_4;
        bounds4.right = R.id.comp_title_4;
        bounds4.bottom = R.id.comp_icon_4;
        bounds4.width = R.id.comp_big_icon_4;
        bounds4.height= R.id.comp_progress_4;
        slotViews.put(107, bounds4);
        sizeAnimator.setDuration(500);
        sizeAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // rootView has to exist before refreshViews, which finds all its views inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.paper_clip_face_lt, null);
        refreshViews();
    }

    @Override
    public void release(){
        super.release();
        // Listeners are removed before cancel because ValueAnimator.cancel on a running animation
        // calls onAnimationEnd, which would otherwise report a style to the listener after
        // release.
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
    }

    @Override
    public ComplicationLayout createLayout() {
        ComplicationLayout retVal = new ComplicationLayout();
        // Each rectangle is 0.2 on a side: rectUt is centred horizontally near the top, rectLt
        // near the bottom, rectRt on the left and rectRb on the right.
        RectF rectUt = new RectF(0.4f, 0.1f, 0.6f, 0.3f);
        RectF rectLt = new RectF(0.4f, 0.7f, 0.6f, 0.90000004f);
        RectF rectRt = new RectF(0.1f, 0.4f, 0.3f, 0.6f);
        RectF rectRb = new RectF(0.7f, 0.4f, 0.90000004f, 0.6f);
        // The same dimens array and RuleSet object are passed to all four slots, so a change to
        // either affects every slot.
        int[] dimens = new int[]{5, 3, 8, 7, 6};
        RuleSet ruleSet = new RuleSet();
        // 128, 256, 512 and 1024 are the bits of prop 11 that refreshViews tests for icon, title,
        // text and ring.
        ruleSet.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512, 1024}, 3));
        ruleSet.addRule(16, new RuleSet.Rule(0));
        ruleSet.addRule(6, new RuleSet.Rule(0));
        // Keys 5, 7 and 9 are the props that refreshViews reads as icon, title and text size
        // percentages.
        ruleSet.addRule(5, new RuleSet.Rule(25, 75));
        ruleSet.addRule(8, new RuleSet.Rule(0));
        ruleSet.addRule(9, androidx.recyclerview.widget.b_2.f(ruleSet, 10,
                PreferenceFactory.createRule(25, 75, ruleSet, 7, 0), 25, 75));
        retVal.add(104, rectUt, dimens, ruleSet);
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        retVal.add(105, rectLt, dimens, ruleSet);
        retVal.add(106, rectRt, dimens, ruleSet);
        retVal.add(107, rectRb, dimens, ruleSet);
        return retVal;
    }

    /**
     * One Preference object is stored under all four slot ids, so a prop changed through one
     * slot's entry changes for every slot.
     */
    @Override
    public HashMap<Integer, Preference> createPrefs() {
        HashMap<Integer, Preference> retVal = new HashMap<>();
        Preference pref = new Preference();
        // 1920 is 128 + 256 + 512 + 1024, so by default refreshViews shows icon, title, text and
        // ring, and the size props of 50 give a scale of 0.5.
        pref.putProp(11, 1920);
        pref.putProp(5, 50);
        pref.putProp(7, 50);
        pref.putProp(9, 50);
        retVal.put(104, pref);
        retVal.put(105, pref);
        retVal.put(106, pref);
        retVal.put(107, pref);
        return retVal;
    }

    /**
     * refreshViews reads these keys back: 1 for the hour hand, 2 for the minute hand and 4 for the
     * centre, while 16, 8 and 10 are passed as the defaults when each slot's ring, title and text
     * colour is looked up.
     */
    @Override
    public Preference createDefaultPref() {
        Preference pref = new Preference();
        pref.putColor(1, new ColorPref(Color.WHITE, 0));
        pref.putColor(2, new ColorPref(Color.WHITE, 0));
        pref.putColor(4, new ColorPref(Color.parseColor("#4AEDC6"), 0));
        pref.putColor(16, new ColorPref(Color.LTGRAY, 0));
        pref.putColor(8, new ColorPref(Color.LTGRAY, 0));
        pref.putColor(10, new ColorPref(Color.LTGRAY, 0));
        return pref;
    }

    @Override
    public RuleSet createConfig() {
        RuleSet retVal = new RuleSet();
        retVal.addRule(1, new RuleSet.Rule(0));
        retVal.addRule(2, new RuleSet.Rule(0));
        retVal.addRule(4, new RuleSet.Rule(0));
        retVal.addRule(16, new RuleSet.Rule(0));
        retVal.addRule(6, new RuleSet.Rule(0));
        retVal.addRule(8, new RuleSet.Rule(0));
        retVal.addRule(10, new RuleSet.Rule(0));
        return retVal;
    }

    /**
     * Colours switch at once through refreshViews; only the size is animated, over 500 ms. The
     * animation starts from the container's current width, so a call made mid-animation carries on
     * from the size already reached. Old listeners are removed before cancel so that the
     * interrupted run's onAnimationEnd cannot report a stale style. The listener gets style 0 when
     * the size change starts and ambientStyle or activeStyle when it ends.
     */
    @Override
    public void setAmbient(boolean ambient) {
        super.setAmbient(ambient);
        refreshViews();
        sizeAnimator.removeAllListeners();
        sizeAnimator.removeAllUpdateListeners();
        sizeAnimator.cancel();
        final View wgtRoot = rootView.findViewById(R.id.parent_lt);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wgtRoot.getLayoutParams();
        final int startSize = lp.width;
        // Ambient shrinks to 90% of the shorter side, e.g. 400 px gives 360 px.
        final int endSize = ambient ? (int) (Math.min(width, height) * 0.9f) : Math.min(width, height);
        sizeAnimator.setIntValues(startSize, endSize);
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onStateChanged(ambient ? ambientStyle : activeStyle);
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStateChanged(0);
            }
        });
        // The updater writes each value into lp, the params object wgtRoot already holds, and sets
        // it back so the view re-lays out.
        sizeAnimator.addUpdateListener(new PaperClipFaceSizeUpdater(lp, wgtRoot));
        sizeAnimator.start();
    }


    /**
     * Runs each frame: the clock gets the current time, then the detached tree is measured through
     * measureExactly and laid out to bounds before drawing, since nothing else lays it out.
     */
    @Override
    public void draw(Canvas canvas, Rect bounds) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        PaperClipClock clock = rootView.findViewById(R.id.clip_clock);
        clock.setTime(calendar);
        measureExactly(rootView, bounds);
        rootView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        rootView.draw(canvas);
    }

    @Override
    public void setSize(int rectWd, int rectHt) {
        // width and height are kept for setAmbient, which computes the animation target from
        // the shorter of them.
        width = rectWd;
        height = rectHt;
        View wgtRoot = rootView.findViewById(R.id.parent_lt);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wgtRoot.getLayoutParams();
        // make sure watch face does not exceed screen size
        lp.width = lp.height = Math.min(rectWd, rectHt);
        wgtRoot.setLayoutParams(lp);
        // Reapplies the slot widget sizes and colours after the container size changes.
        refreshViews();
    }

    /**
     * Every slot widget is first hidden and then shown again from the current prefs, so a flag
     * cleared since the last call leaves its widget hidden.
     */
    public final void refreshViews() {
        PaperClipClock clock = rootView.findViewById(R.id.clip_clock);
        int hourColor = applyAmbientTint(defaultPref.getColor(1, null).getSolidColor());
        int minuteColor = applyAmbientTint(defaultPref.getColor(2, null).getSolidColor());
        // In ambient mode the centre colour starts from white instead of key 4, and the tint is
        // applied after that.
        int secondsColor = applyAmbientTint(ambient ? Color.WHITE:
                defaultPref.getColor(4, null).getSolidColor());
        clock.hourColor = hourColor;
        clock.minuteColor = minuteColor;
        clock.centerColor = secondsColor;
        clock.invalidate();
        // A fresh layout is built only to get the slot ids, 104 to 107.
        ComplicationLayout template = createLayout();
        for (int slotId : template.getIds()) {
            Bounds b = slotViews.get(slotId);
            ComponentState desc = (ComponentState) slotPrefs.get(slotId);
            View parent = rootView.findViewById(b.left);
            TextView title = parent.findViewById(b.right);
            TextView text = parent.findViewById(b.top);
            CircularProgress ring = parent.findViewById(b.height);
            ImageView icon = parent.findViewById(b.bottom);
            ImageView photo = parent.findViewById(b.width);
            parent.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            ring.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            photo.setVisibility(View.GONE);
            // A null entry in slotPrefs leaves the whole slot hidden, but the sizes and colours
            // below are still applied.
            if (desc != null) {
                Preference pref = prefs.get(slotId);
                if ((pref.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((pref.getProp(11, 0) & 256) == 256) title.setVisibility(View.VISIBLE);
                if ((pref.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);
                // without text or title the big image is shown instead of the icon
                if (text.getVisibility() != View.VISIBLE && title.getVisibility() != View.VISIBLE) {
                    icon.setVisibility(View.GONE);
                    photo.setVisibility(View.VISIBLE);
                }
                // This runs after the text and title check, so the icon test sees whether the big
                // image has replaced the icon.
                if ((pref.getProp(11, 0) & 0x400) == 0x400) {
                    ring.resetArc(icon.getVisibility() == View.VISIBLE ? 60 : 0);
                    ring.setVisibility(View.VISIBLE);
                }
                parent.setVisibility(View.VISIBLE);
            }
            // Styling runs for every slot, shown or not, so prefs needs an entry for each slot id;
            // createPrefs provides all four.
            Preference pref = prefs.get(slotId);
            CircularProgress ringView = rootView.findViewById(b.height);
            TextView titleView = rootView.findViewById(b.right);
            TextView textView = rootView.findViewById(b.top);
            ImageView iconView = rootView.findViewById(b.bottom);
            ImageView photoView = rootView.findViewById(b.width);
            int iconSize = (int)pref.getProp(5, 0);
            int titleSize = (int)pref.getProp(7, 0);
            int textSize = (int)pref.getProp(9, 0);
            float iconScale =(float)iconSize / 100f;
            float titleScale = (float)titleSize / 100f;
            float textScale = (float)textSize / 100f;
            ViewGroup.LayoutParams iconLp = iconView.getLayoutParams();
            // Size props are percentages: 50 gives a scale of 0.5, so the icon is 25 × 0.5 = 12.5
            // dp and the big image 35 × 0.5 = 17.5 dp, each cut to whole pixels after conversion.
            int baseSize = (int) WearUtils.dpToPx(25f * iconScale);
            iconLp.width = baseSize;
            iconLp.height = baseSize;
            iconView.setLayoutParams(iconLp);
            ViewGroup.LayoutParams imgLp = photoView.getLayoutParams();
            baseSize = (int) WearUtils.dpToPx(35f * iconScale);
            imgLp.width = baseSize;
            imgLp.height = baseSize;
            photoView.setLayoutParams(imgLp);
            // setTextSize with one argument uses sp, so at 50 the text is 12.5 sp and the title
            // 7.5 sp.
            textView.setTextSize(25f * textScale);
            // The slot's own colour is looked up first, with the defaultPref colour under the same
            // key given as the fallback.
            textView.setTextColor(applyAmbientTint(pref.getColor(10, defaultPref
                    .getColor(10, null)).getSolidColor()));
            titleView.setTextSize(15f * titleScale);
            titleView.setTextColor(applyAmbientTint(pref.getColor(8, defaultPref
                    .getColor(8, null)).getSolidColor()));
            int ringColor = applyAmbientTint(pref.getColor(16, defaultPref
                    .getColor(16, null)).getSolidColor());
            // The ring track is the ring colour mixed 90% toward dark gray, while the progress arc
            // uses the ring colour itself.
            ringView.backgroundColor = ColorUtils.blendARGB(ringColor, Color.DKGRAY, 0.9f);
            ringView.progressColor = ringColor;
            ringView.strokeWidth = 5f;
            ringView.paint.setStrokeWidth(5f);
            ringView.invalidate();
        }
    }
}
