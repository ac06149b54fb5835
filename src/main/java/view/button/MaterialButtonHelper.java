/*
 * Builds and updates the layered background of a MaterialButton from the shape, tint, stroke,
 * ripple and inset settings held in its public fields. updateBackground assembles a RippleDrawable
 * and installs it on the button. Its content is an InsetDrawable around a two-layer LayerDrawable:
 * a surface-stroke layer under the tinted background shape. Its mask is outlineDrawable. The
 * getters walk back through that structure, so updateShapeAppearance and refreshDrawables can
 * change the existing layers in place. updatePadding, unlike those, rebuilds the whole background,
 * because insets are fixed inside the InsetDrawable when it is created.
 */
package view.button;

import com.google.android.material.color.MaterialColors;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.pelmetec.ralrenia.R;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;

    public Shapeable getContentDrawable() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // In a RippleDrawable built with content and a mask, layer 0 is the content and layer 1
        // the mask. With exactly two layers this returns the mask (outlineDrawable). It returns
        // null before the first updateBackground.
        return (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) ? null : rippleDrawable.getNumberOfLayers() > 2 ? (Shapeable) rippleDrawable.getDrawable(2) : (Shapeable) rippleDrawable.getDrawable(1);
    }

    // Layer 0 of the inset layer list is the surface drawable, layer 1 the main shape drawable.
    public MaterialShapeDrawable getShapeDrawable(boolean surface) {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // Before updateBackground has run there is no ripple drawable, so both the surface and
        // main shape lookups yield null.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(surface ? 0 : 1);
    }
    public void updateShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        // Stored first so the next rebuild uses the new model. The existing surface, background
        // and mask drawables are then updated without a rebuild.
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
    /**
     * The insets are passed to the InsetDrawable in updateBackground. updatePadding changes only
     * the top and bottom values.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    /**
     * Shifts padding by the change in inset, so the content keeps its position relative to the
     * visible shape. Example: paddingTop 10, old insetTop 6, new insetTop 4 gives 10 + 4 - 6 = 8.
     */
    public void updatePadding(int newInsetTop, int newInsetBottom) {
        MaterialButton materialButton = this.button;
        int paddingStart = ViewCompat.getPaddingStart(materialButton);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // When skipRebuild is true, the new insets are only stored. The installed drawable keeps
        // the old insets until updateBackground runs.
        if (!this.skipRebuild) {
            updateBackground();
        }
        ViewCompat.setPaddingRelative(this.button, paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }
    public int strokeWidth;

    public int cornerRadius;

    public PorterDuff.Mode backgroundTintMode;

    public ColorStateList backgroundTint;

    public ColorStateList rippleColor;

    public ColorStateList strokeColor;

    public RippleDrawable rippleDrawable;

    public MaterialShapeDrawable outlineDrawable;

    public int elevation;
    /**
     * Chooses whether the surface layer's stroke uses the theme's colorSurface or a zero
     * (transparent) color.
     */
    public boolean useSurfaceColor = false;
    public boolean skipRebuild = false;
    public boolean pressed = false;
    public boolean checkable;
    public boolean enabled = true;
    public void updateBackground() {
        MaterialButton materialButton = this.button;
        // Background layer: takes the tint list and mode plus the stroke. It is the layer that
        // later receives elevation and drawable state.
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        backgroundDrawable.initializeElevationOverlay(this.button.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, mode);
        }
        backgroundDrawable.setStrokeWidth(this.strokeWidth);
        backgroundDrawable.setStrokeColor(this.strokeColor);
        MaterialShapeDrawable surfaceDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        // A zero tint makes the surface layer's fill transparent, so only its stroke is visible.
        surfaceDrawable.setTint(0);
        int surfaceColor = this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
        surfaceDrawable.setStrokeWidth(this.strokeWidth);
        surfaceDrawable.setStrokeColor(ColorStateList.valueOf(surfaceColor));
        MaterialShapeDrawable maskDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        this.outlineDrawable = maskDrawable;
        // -1 is 0xFFFFFFFF, opaque white, which gives the ripple mask the full shape.
        DrawableCompat.setTint(maskDrawable, -1);
        ColorStateList rippleColors = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
        // Array order sets the drawing order: the surface layer is drawn first and the tinted
        // background on top of it.
        Drawable[] drawableArr = {surfaceDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, new InsetDrawable(layerDrawable, left, top, right, bottom), this.outlineDrawable);
        this.rippleDrawable = rippleDrawable;
        LayerDrawable layerDrawable2 = rippleDrawable;
        materialButton.setBackground(layerDrawable2);
        // Elevation and the button's current state are applied only after setBackground, by
        // looking the background layer up again from the installed drawable.
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(this.elevation);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Reapplies stroke width and colors to the existing layers without rebuilding. It does nothing
     * if no background has been built yet.
     */
    public void refreshDrawables() {
        int surfaceColor;
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        MaterialShapeDrawable surfaceDrawable = getShapeDrawable(true);
        if (shapeDrawable != null) {
            shapeDrawable.setStrokeWidth(this.strokeWidth);
            shapeDrawable.setStrokeColor(this.strokeColor);
            if (surfaceDrawable != null) {
                if (this.useSurfaceColor) {
                    surfaceColor = MaterialColors.getColor(this.button, R.attr.colorSurface);
                } else {
                    surfaceColor = 0;
                }
                surfaceDrawable.setStrokeWidth(this.strokeWidth);
                surfaceDrawable.setStrokeColor(ColorStateList.valueOf(surfaceColor));
            }
        }
    }

    /**
     * No drawable exists until updateBackground is called, so the getters return null until then.
     */
    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }
}
