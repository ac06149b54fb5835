package view.button;

import a5.d_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;

import java.util.WeakHashMap;

import p4.g_2;
import p4.k;
import p4.o_2;

import r0.b0_2;
import r0.o0_2;

/**
 * Builds the button background. A RippleDrawable wraps an InsetDrawable around a layer list of
 * surface (index 0) and background (index 1), and outlineDrawable serves as the ripple mask.
 */
public final class MaterialButtonHelper {
    public final MaterialButton button;
    public k shapeAppearance;

    /**
     * With the two-layer ripple built by updateBackground, this returns layer 1, the mask. It
     * returns null before any background exists.
     */
    public o_2 getContentDrawable() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        return (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) ? null : rippleDrawable.getNumberOfLayers() > 2 ? (o_2) rippleDrawable.getDrawable(2) : (o_2) rippleDrawable.getDrawable(1);
    }

    // Layer 0 of the inset layer list is the surface drawable, layer 1 the main shape drawable.
    public g_2 getShapeDrawable(boolean surface) {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (g_2) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(surface ? 0 : 1);
    }
    /**
     * The model is stored first so a later updateBackground builds with it. Drawables that do not
     * exist yet are skipped.
     */
    public void updateShapeAppearance(k shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getContentDrawable() != null) {
            getContentDrawable().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    /**
     * Padding shifts by the change in inset, so content keeps its distance from the visible shape.
     * Example: padding top 20, old inset 6, new inset 10 gives 24.
     */
    public void updatePadding(int newInsetTop, int newInsetBottom) {
        MaterialButton materialButton = this.button;
        WeakHashMap<View, o0_2> weakHashMap = b0_2.a_4;
        int paddingStart = b0_2.e_2.f(materialButton);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = b0_2.e_2.e(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        // The old insets must be read before the fields are overwritten, or the delta becomes
        // zero.
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // With skipRebuild set, only the fields change. The background keeps its old insets until
        // updateBackground is called.
        if (!this.skipRebuild) {
            updateBackground();
        }
        b0_2.e_2.k(this.button, paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }
    public int strokeWidth;

    public int cornerRadius;

    public PorterDuff.Mode backgroundTintMode;

    public ColorStateList backgroundTint;

    public ColorStateList rippleColor;

    public ColorStateList strokeColor;

    public RippleDrawable rippleDrawable;

    public g_2 outlineDrawable;

    public int selectedTint;
    public boolean useSurfaceColor = false;
    public boolean skipRebuild = false;
    public boolean pressed = false;
    public boolean checkable;
    public boolean enabled = true;
    /**
     * Replaces all drawables on every call, so any tint or state set on the old ones is lost,
     * apart from what this method reapplies.
     */
    public void updateBackground() {
        MaterialButton materialButton = this.button;
        g_2 backgroundDrawable = new g_2(this.shapeAppearance);
        backgroundDrawable.i(this.button.getContext());
        l0.a_2.b_2.h(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            l0.a_2.b_2.i(backgroundDrawable, mode);
        }
        float radius = this.cornerRadius;
        ColorStateList colorStateList = this.rippleColor;
        // The field is written directly on the drawable's state, so invalidateSelf is needed for
        // it to redraw.
        backgroundDrawable.k_2.k = radius;
        backgroundDrawable.invalidateSelf();
        backgroundDrawable.m(colorStateList);
        g_2 surfaceDrawable = new g_2(this.shapeAppearance);
        surfaceDrawable.setTint(0);
        float surfaceRadius = this.cornerRadius;
        // The surface layer is transparent unless useSurfaceColor is set.
        int surfaceColor = this.useSurfaceColor ? d_2.p(R.attr.colorSurface, this.button) : 0;
        surfaceDrawable.k_2.k = surfaceRadius;
        surfaceDrawable.invalidateSelf();
        surfaceDrawable.m(ColorStateList.valueOf(surfaceColor));
        g_2 maskDrawable = new g_2(this.shapeAppearance);
        // Must be assigned before the RippleDrawable is built, because its constructor reads this
        // field as the mask.
        this.outlineDrawable = maskDrawable;
        // -1 is opaque white. The mask only needs to be opaque where the ripple may draw.
        l0.a_2.b_2.g(maskDrawable, -1);
        ColorStateList rippleColors = m4.a_2.b(this.strokeColor);
        // Order matters: getShapeDrawable(true) reads index 0 and getShapeDrawable(false) reads
        // index 1.
        Drawable[] drawableArr = {surfaceDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, new InsetDrawable(layerDrawable, left, top, right, bottom), this.outlineDrawable);
        this.rippleDrawable = rippleDrawable;
        LayerDrawable layerDrawable2 = rippleDrawable;
        materialButton.setInternalBackground(layerDrawable2);
        // The tint and drawable state are applied after installation so the new shape matches the
        // button's current state.
        g_2 shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.j(this.selectedTint);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Updates the existing drawables in place without rebuilding. The surface layer is touched
     * only when the main shape drawable exists.
     */
    public void refreshDrawables() {
        int surfaceColor;
        g_2 shapeDrawable = getShapeDrawable(false);
        g_2 shapeDrawable2 = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList colorStateList2 = this.rippleColor;
            shapeDrawable.k_2.k = radius;
            shapeDrawable.invalidateSelf();
            shapeDrawable.m(colorStateList2);
            if (shapeDrawable2 != null) {
                float surfaceRadius = this.cornerRadius;
                if (this.useSurfaceColor) {
                    surfaceColor = d_2.p(R.attr.colorSurface, this.button);
                } else {
                    surfaceColor = 0;
                }
                shapeDrawable2.k_2.k = surfaceRadius;
                shapeDrawable2.invalidateSelf();
                shapeDrawable2.m(ColorStateList.valueOf(surfaceColor));
            }
        }
    }

    public MaterialButtonHelper(MaterialButton materialButton, k shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }
}
