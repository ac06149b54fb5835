/*
 * Holds one color choice: either a solid color (category 1) or a gradient (category 4) with its
 * color array and orientation. Each constructor sets the category, and equals and hashCode compare
 * only the fields that matter for that category. The id and the user flag are carried along but
 * never take part in equality.
 */
package com.pelmetec.ralrenia.commons.data;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;
import java.util.Arrays;

public class ColorPref implements Serializable {
    private static final long serialVersionUID = 6529685098267757692L;

    /**
     * Stays null for solid colors; for gradients it holds the array that was passed in, not a
     * copy.
     */
    private int[] gradientColors;
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * Gradients also fill solidColor, with their first color.
     */
    private int category, solidColor;
    private boolean isUser;
    private long id;

    // color Constructor
    public ColorPref() {
        category = 1;
        gradientColors = null;
        gradientOrientation = GradientDrawable.Orientation.TL_BR;
        solidColor = Color.GRAY;
        isUser = false;
    }

    // color Constructor
    public ColorPref(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read; otherwise
        // the fields of the resulting solid preference are copied here.
        ColorPref cp = new ColorPref(android.graphics.Color.parseColor(color), 0);
        category = cp.getCategory();
        gradientColors = cp.getGradientColors();
        gradientOrientation = cp.getGradientOrientation();
        solidColor = cp.getSolidColor();
        isUser = cp.isUser();
    }

    // color Constructor
    public ColorPref(int solidColor, int type) {
        category = 1;
        gradientColors = null;
        gradientOrientation = GradientDrawable.Orientation.TL_BR;
        this.solidColor = solidColor;
        isUser = false;
    }

    // Gradient Constructor
    public ColorPref(int[] gradientColors, GradientDrawable.Orientation gradientOrientation) {
        category = 4;
        // An empty array throws ArrayIndexOutOfBoundsException here, and a null array throws
        // NullPointerException.
        solidColor = gradientColors[0];
        this.gradientColors = gradientColors;
        this.gradientOrientation = gradientOrientation;
        isUser = false;
    }

    public final int getCategory() {
        return category;
    }

    public final int[] getGradientColors() {
        return gradientColors;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public final GradientDrawable.Orientation getGradientOrientation() {
        return gradientOrientation;
    }

    public final void setGradientOrientation(GradientDrawable.Orientation gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }

    public final int getSolidColor() {
        return solidColor;
    }

    public final void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final boolean isUser() {
        return isUser;
    }

    public final void markAsUser() {
        isUser = true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ColorPref colorPref = (ColorPref) o;
        if (category != colorPref.category)
            return false;
        // Gradients match on orientation and array contents, and solid colors match on solidColor
        // alone; the category check runs first.
        return category == 4
               ? gradientOrientation == colorPref.gradientOrientation &&
               Arrays.equals(gradientColors, colorPref.gradientColors)
               : solidColor == colorPref.solidColor;
    }

    /**
     * Built from the same fields equals compares, so equal preferences share a hash code.
     */
    @Override
    public final int hashCode() {
        return category == 4 ? Arrays.hashCode(gradientColors) : solidColor;
    }
}
