/*
 * A text view that takes its line height from a text appearance style when the theme attribute
 * textAppearanceLineHeightEnabled resolves true, with true as the default. The constructor checks
 * the view's own attributes for a line height. Only if none is found does it read a style resource
 * id and pass it to applyLineHeightStyle. setTextAppearance sends its style through the same
 * method.
 */
package view.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;

import com.pelmetec.ralrenia.R;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView() {
        super(null);
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet) {
        // The superclass receives the context returned by MaterialThemeOverlay.wrap. Later reads use getContext(),
        // so they see that context.
        super(MaterialThemeOverlay.wrap(context, attributeSet, android.R.attr.textViewStyle, 0), attributeSet, android.R.attr.textViewStyle);

        Context themedContext = getContext();
        if (MaterialAttributes.resolveBoolean(themedContext, R.attr.textAppearanceLineHeightEnabled, true)) {
            Resources.Theme theme = themedContext.getTheme();
            TypedArray attributes = theme.obtainStyledAttributes(attributeSet, R.styleable.MaterialTextView, android.R.attr.textViewStyle, 0);
            // Tries styleable index 1, then index 2, stopping at the first non-negative size.
            // Example: index 1 yields -1 and index 2 yields 24, so lineHeight ends as 24.
            int[] lineHeightIndices = {1, 2};
            int lineHeight = -1;
            for (int index = 0; index < 2 && (lineHeight = MaterialResources.getDimensionPixelSize(themedContext, attributes, lineHeightIndices[index], -1)) < 0; index++) {
            }
            attributes.recycle();
            // A value found on the view itself only decides that the style fallback is skipped.
            // This constructor does not apply that value.
            if (lineHeight == -1) {
                TypedArray appearanceAttributes = theme.obtainStyledAttributes(attributeSet, R.styleable.MaterialTextView, android.R.attr.textViewStyle, 0);
                // A missing resource at index 0 yields -1, and nothing further is done.
                int resourceId = appearanceAttributes.getResourceId(0, -1);
                appearanceAttributes.recycle();
                if (resourceId != -1) {
                    applyLineHeightStyle(resourceId, theme);
                }
            }
        }
    }

    /**
     * Reads the same pair of indices from the given style, in the same order, resolved against the
     * view's themed context.
     */
    public final void applyLineHeightStyle(int resId, Resources.Theme theme) {
        TypedArray attributes = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        Context context = getContext();
        int[] lineHeightIndices = {1, 2};
        int lineHeight = -1;
        for (int index = 0; index < 2 && (lineHeight = MaterialResources.getDimensionPixelSize(context, attributes, lineHeightIndices[index], -1)) < 0; index++) {
        }
        attributes.recycle();
        // A negative result means the style defines no usable line height, so the current one is
        // kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The flag is resolved against the context passed in, not the view's own context.
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            applyLineHeightStyle(resId, context.getTheme());
        }
    }
}
