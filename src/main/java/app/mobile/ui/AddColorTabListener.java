/*
 * Reacts to tab selection in AddColorActivity by storing the tab's Integer tag as the activity's
 * category and switching the editing layout. Category 1 hides the gradient section and refreshes
 * the picker and preview. Any other category shows that section, tints the three swatches from
 * gradientColors and clicks the first swatch.
 */
package app.mobile.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.AddColorActivity;

public final class AddColorTabListener implements TabLayout.OnTabSelectedListener {

    public final AddColorActivity activity;

    public AddColorTabListener(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // The cast below needs the tag to be an Integer; tabs without one are ignored.
        if (tab == null || tab.getTag() == null) return;
        // SaveColorClick later reads this category and keeps gradient data only when it is 4.
        activity.category = (Integer) tab.getTag();
        if (activity.category == 1) {
            activity.findViewById(R.id.gradient_lt).setVisibility(View.GONE);
            activity.updatePicker();
            activity.updatePreview();
        } else {
            activity.findViewById(R.id.gradient_lt).setVisibility(View.VISIBLE);
            // gradientColors needs at least three entries, or these lines throw
            // ArrayIndexOutOfBoundsException.
            activity.findViewById(R.id.color_1).getBackground().setTint(activity.gradientColors[0]);
            activity.findViewById(R.id.color_2).getBackground().setTint(activity.gradientColors[1]);
            activity.findViewById(R.id.color_3).getBackground().setTint(activity.gradientColors[2]);
            // performClick runs color_1's own listener as if the user had tapped it.
            activity.findViewById(R.id.color_1).performClick();
        }
    }
}
