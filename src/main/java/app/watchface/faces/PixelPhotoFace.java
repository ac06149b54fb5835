/*
 * Renders a watch face from one inflated view tree holding a photo background, a large digital
 * clock and two complication slots; the tree is never attached to a parent. The constructor loads
 * the photo and inflates the tree, and setSize scales the clock to the screen. refreshViews
 * applies the stored preferences to the clock gravity, the background alpha and each slot's icon,
 * title and text, and draw stamps the current time, lays the tree out and paints it. setAmbient
 * animates between the active and ambient looks through one shared ValueAnimator and a
 * ClockUpdateListener, and release tears that animator down along with the bitmap.
 */
package app.watchface.faces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.view.Gravity;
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

import core.ComplicationRegistry;
import helper.PreferenceFactory;
import app.watchface.Bounds;
import app.watchface.WearNodeHolder;
import com.google.android.gms.wearable.Node;
import app.watchface.WearUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.content.ContextCompat;
import complications.ComplicationLayout;
import complications.ComponentState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PixelPhotoFace extends WatchFace
{
    /**
     * The photo is loaded from app storage, or is null when no file exists, in which case
     * refreshViews shows a bundled sample image; release recycles it.
     */
    public Bitmap background;
    public View view;
    /**
     * Clock text size in the unit TextView.setTextSize expects, recomputed by setSize; setAmbient
     * animates toward 90% of it in ambient mode.
     */
    public float time_size = 50f;
    /**
     * Maps each slot id to the view ids refreshViews reads: container in left, title in top, text
     * in right and icon in bottom.
     */
    public final HashMap<Integer, Bounds> viewMap = new HashMap<>();
    /**
     * One animator is reused for every transition, so each call must strip its old listeners
     * before adding new ones.
     */
    public final ValueAnimator animator = new ValueAnimator();

    public PixelPhotoFace(Context ctx, Preference defaultPref, Map<Integer, Preference> prefs, StateListener listener)
    {
        super(ctx, defaultPref, prefs, listener);
        this.name = "Pixel Photo Face";
        this.previewId = R.drawable.preview_pixel_photo_face;
        this.activeStyle = 2;
        this.ambientStyle = 3;
        // Without a context the face carries only its metadata: no view is inflated and no bitmap
        // is loaded.
        if (ctx == null) return;
        Bounds bounds = new Bounds();
        bounds.left = R.id.comp_lt_1;
        bounds.top = R.id.comp_text_1;
        bounds.bottom = R.id.comp_icon_1;
        bounds = ComplicationRegistry.register(148, viewMap, bounds);
        bounds.left = R.id.comp_lt_2;
        bounds.top = R.id.comp_text_2;
        bounds.bottom = R.id.comp_icon_2;
        viewMap.put(149, bounds);
        // The ambient transition takes 500 ms and is eased by FastOutSlowInInterpolator.
        animator.setDuration(500L);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        // The file name embeds the connected node's id, so each node has its own photo; without a
        // node the id part is left out of the name.
        Node wearNode = WearNodeHolder.instance.getWearNode();
        String nodeId = "";
        if (wearNode != null) nodeId = wearNode.getId();
        File file = new File(ctx.getApplicationInfo().dataDir + "/bg_images/bg" + nodeId + ".jpg");
        this.background = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        // Inflated with no parent, so its layout params come only from the XML and draw has to
        // measure and lay it out by hand.
        view = LayoutInflater.from(ctx).inflate(R.layout.pixel_photo_face_lt, null);
        refreshViews();
    }

    @Override
    public final void release()
    {
        super.release();
        // Listeners are removed first so that cancelling a running transition cannot call
        // onAnimationEnd and report a style after release.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        if (background != null)
        {
            background.recycle();
        }
    }

    @Override
    public final ComplicationLayout createLayout()
    {
        ComplicationLayout layout = new ComplicationLayout();
        RuleSet rules;
        // Regions are fractions of the face: both slots are 0.14 wide and centered on 0.5
        // horizontally, one above the middle and one below it.
        RectF region = new RectF(0.43f, 0.28f, 0.57f, 0.42f);
        int[] ids = new int[5];
        ids[0] = 3;
        ids[1] = 4;
        ids[2] = 6;
        ids[3] = 7;
        ids[4] = 8;
        rules = new RuleSet();
        // The display option offers the flags 128, 256 and 512, which refreshViews reads as icon,
        // title and text visibility.
        rules.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rules.addRule(6, new RuleSet.Rule(0));
        rules.addRule(9, androidx.recyclerview.widget.b_2.f(rules, 10, PreferenceFactory.createRule(25, 75, rules, 5, 0), 25, 75));
        layout.add(148, region, ids, rules);
        region = new RectF(0.43f, 0.53000003f, 0.57f, 0.67f);
        ids = new int[5];
        ids[0] = 3;
        ids[1] = 4;
        ids[2] = 6;
        ids[3] = 7;
        ids[4] = 8;
        rules = new RuleSet();
        rules.addRule(11, new RuleSet.Rule(new int[]{128, 256, 512}, 3));
        rules.addRule(6, new RuleSet.Rule(0));
        rules.addRule(9, androidx.recyclerview.widget.b_2.f(rules, 10, PreferenceFactory.createRule(25, 75, rules, 5, 0), 25, 75));
        new ComponentName("com.pelmetec.ralrenia", "com.pelmetec.ralrenia.service.DateProvider");
        layout.add(149, region, ids, rules);
        return layout;
    }

    @Override
    public final HashMap<Integer, Preference> createPrefs()
    {
        HashMap<Integer, Preference> prefs = new HashMap<Integer, Preference>();
        Preference pref;
        pref = new Preference();
        // 896 is 128 + 256 + 512, so this slot asks for icon, title and text; refreshViews then
        // hides the icon whenever both title and text show.
        pref.putProp(11, 896);
        pref.putProp(5, 50);
        pref = PreferenceFactory.createPreference(pref, 9, 50, 148, prefs, pref);
        // 768 is 256 + 512: title and text, with no icon.
        pref.putProp(11, 768);
        pref.putProp(5, 50);
        pref.putProp(9, 50);
        prefs.put(149, pref);
        return prefs;
    }

    @Override
    public final Preference createDefaultPref()
    {
        Preference pref = new Preference();
        // The meanings follow from refreshViews and setSize: -6 puts the clock at bottom center,
        // 16 is the time size as a percent of the shorter side, 20 is the clock padding passed to
        // dpToPx, 85 is the background alpha in percent, and key 10 is the fallback complication
        // color.
        pref.putProp(21, -6);
        pref.putProp(20, 16);
        pref.putProp(30, 20);
        pref.putProp(28, 85);
        pref.putColor(12, new ColorPref(-1, 0));
        pref.putColor(10, new ColorPref(-1, 0));
        return pref;
    }

    @Override
    public final RuleSet createConfig()
    {
        RuleSet rs;
        rs = new RuleSet();
        // Option -5 is offered for key 21 but matches no case in refreshViews, so it falls through
        // to centered gravity.
        rs.addRule(28, androidx.recyclerview.widget.b_2.f(rs, 30,
                androidx.recyclerview.widget.b_2.f(rs, 20,
                androidx.recyclerview.widget.b_2.f(rs, 21,
                new RuleSet.Rule(new int[]{-5, -6, -7, -8, -9}, 2), 10, 25), 10, 40),
                30, 100));
        RuleSet.Rule gradient = new RuleSet.Rule(0);
        gradient.steps = new int[]{1, 4};
        rs.addRule(12, gradient);
        rs.addRule(6, new RuleSet.Rule(0));
        rs.addRule(10, new RuleSet.Rule(0));
        return rs;
    }

    @Override
    public final void setAmbient(final boolean val)
    {
        super.setAmbient(val);
        // refreshViews first resets the background alpha to the preference value, so start_alpha
        // begins there; when returning to active mode alpha_diff is therefore zero.
        refreshViews();
        // Old listeners are removed before cancel, because cancelling a running ValueAnimator
        // calls onAnimationEnd, which would otherwise report the previous target style.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        final View parent = view.findViewById(R.id.clock_lt);
        final TextView tv = view.findViewById(R.id.clock_tv);
        final ImageView iv = view.findViewById(R.id.bg_iv);
        final ViewGroup.LayoutParams lp = parent.getLayoutParams();
        final int start_width = lp.width;
        // Targets are absolute and deltas are measured from the current state, so an interrupted
        // transition carries on from where it stopped; with width 400 and start 400, ambient gives
        // a delta of -40.
        final int width_diff = (val ? (int) (width * 0.9f) : width) - start_width;
        final float start_text_size = WearUtils.pxToDp(tv.getTextSize());
        final float text_size_diff = (val ? time_size * 0.9f : time_size) - start_text_size;
        final float start_alpha = iv.getAlpha();
        final float alpha_diff = (val ? 0.15f : defaultPref.getProp(28, 0) / 100f) - start_alpha;
        animator.setFloatValues(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                // 0 is reported for the whole animation, until onAnimationEnd sends the final
                // ambient or active style.
                listener.onStateChanged(0);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                listener.onStateChanged(val ? ambientStyle : activeStyle);
            }
        });
        animator.addUpdateListener(new ClockUpdateListener(lp, start_width, width_diff, parent, tv, start_text_size, text_size_diff, iv, start_alpha, alpha_diff));
        animator.start();
    }

    @Override
    public final void draw(Canvas canvas, Rect bounds)
    {
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean use24Hour = DateFormat.is24HourFormat(context);
        TextView tv = view.findViewById(R.id.clock_tv);
        tv.setText(DateFormat.format(use24Hour ? "HH:mm" : "hh:mm", calendar));
        // With no parent, the tree must be measured and laid out to the bounds on every frame
        // before it can draw.
        measureExactly(view, bounds);
        view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        view.draw(canvas);
    }

    @Override
    public final void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        View parent = view.findViewById(R.id.parent_lt);
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        lp.width = width;
        lp.height = height;
        parent.setLayoutParams(lp);
        View vw = view.findViewById(R.id.clock_lt);
        // With the default of 20, this pads the clock container by dpToPx(20) on all four sides.
        int value = (int) WearUtils.dpToPx(defaultPref.getProp(30, 0));
        vw.setPadding(value, value, value, value);
        value = Math.min(width, height);
        // On a 400 by 400 screen, the default 16 percent gives 64 px before pxToDp.
        time_size = WearUtils.pxToDp(value * defaultPref.getProp(20, 0) / 100f);
        TextView tv = view.findViewById(R.id.clock_tv);
        tv.setTextSize(time_size);
        tv.setShadowLayer(time_size / 2f, 0f, 0f, ContextCompat.getColor(context, R.color.blackA70));
        setTextGradientPref(tv, defaultPref.getColor(12, null));
    }

    public final void refreshViews()
    {
        calendar.setTimeInMillis(System.currentTimeMillis());
        TextView tv = view.findViewById(R.id.clock_tv);
        setTextGradientPref(tv, defaultPref.getColor(12, null));
        ImageView iv = view.findViewById(R.id.bg_iv);
        iv.setAlpha(defaultPref.getProp(28, 0) / 100f);
        if (background == null) iv.setImageResource(R.drawable.sample_bg);
        else iv.setImageBitmap(background);
        LinearLayout clock_lt = view.findViewById(R.id.clock_lt);
        switch (defaultPref.getProp(21, 0))
        {
        case -6:
            clock_lt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            break;
        case -7:
            clock_lt.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            break;
        case -8:
            clock_lt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            break;
        case -9:
            clock_lt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            break;
        default:
            clock_lt.setGravity(Gravity.CENTER);
        }
        // A new layout is built on each call only to get the slot ids, and each of those ids needs
        // an entry in both viewMap and prefs.
        for (int id : createLayout().getIds())
        {
            Bounds bound = viewMap.get(id);
            ComponentState state = (ComponentState) slotPrefs.get(id);
            View parent = view.findViewById(bound.left);
            TextView title = parent.findViewById(bound.top);
            TextView text = parent.findViewById(bound.right);
            ImageView icon = parent.findViewById(bound.bottom);
            // Every view starts hidden, so a slot with no state stays invisible and flags from an
            // earlier call cannot linger.
            parent.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            if (text != null) text.setVisibility(View.GONE);
            if (state != null)
            {
                Preference custom_pref = prefs.get(id);
                // Bits 128, 256 and 512 of key 11 turn on the icon, the title and the text.
                if ((custom_pref.getProp(11, 0) & 128) == 128) icon.setVisibility(View.VISIBLE);
                System.currentTimeMillis();
                if ((custom_pref.getProp(11, 0) & 256) == 256) title.setVisibility(View.VISIBLE);
                if (text != null && (custom_pref.getProp(11, 0) & 512) == 512) text.setVisibility(View.VISIBLE);
                if (text != null && title.getVisibility() == View.VISIBLE && text.getVisibility() == View.VISIBLE)
                    icon.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
            }
            Preference pref = prefs.get(id);
            title = view.findViewById(bound.top);
            text = view.findViewById(bound.right);
            // The base size drops from 35 to 25 when any text shows, which leaves room beside the
            // icon.
            float comp_size = 35f + ((title.getVisibility() == View.VISIBLE || (text != null && text.getVisibility() == View.VISIBLE)) ? -10f : 0f);
            icon = view.findViewById(bound.bottom);
            float icon_size_factor = pref.getProp(5, 0) / 100f;
            float text_size_factor = pref.getProp(9, 0) / 100f;
            // convert to px and set size
            float value = comp_size * icon_size_factor;
            int icon_size = (int) WearUtils.dpToPx(value);
            LinearLayout.LayoutParams lp_icon = (LinearLayout.LayoutParams) icon.getLayoutParams();
            lp_icon.width = (lp_icon.height = icon_size);
            icon.setLayoutParams(lp_icon);
            // The slot's own color wins; otherwise the face default for key 10 is used, and either
            // one is then tinted for ambient mode.
            int c = pref.getColor(10, defaultPref.getColor(10, null)).getSolidColor();
            c = applyAmbientTint(c);
            // Title size is 25 scaled by key 9, so the default of 50 gives 12.5.
            value = 25f * text_size_factor;
            title.setTextSize(value);
            title.setTextColor(c);
            // The shadow radius is twice the title's size in pixels.
            title.setShadowLayer(title.getTextSize() * 2f, 0f, 0f, ContextCompat.getColor(context, R.color.blackA70));
        }
    }
}
