package app.mobile.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.pelmetec.ralrenia.R;
import com.pelmetec.ralrenia.activity.AddColorActivity;

public final class AddColorTabListener implements TabLayout.d_2 {

    public final AddColorActivity activity;

    public AddColorTabListener(AddColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b() {

    }

    @Override
    public final void c(TabLayout.f_2 tab) {
        // The cast below needs tab.a to be an Integer; tabs without one are ignored.
        if (tab == null || tab.a == null) return;
        activity.selectedTab = (Integer) tab.a;
        // Tab 1 hides the gradient panel; any other tab shows it and tints three swatches, so
        // gradientColors needs at least three entries.
        if (activity.selectedTab == 1) {
            activity.findViewById(R.id.gradient_lt).setVisibility(View.GONE);
            activity.refreshColors();
            activity.updateGradient();
        } else {
            activity.findViewById(R.id.gradient_lt).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.color_1).getBackground().setTint(activity.gradientColors[0]);
            activity.findViewById(R.id.color_2).getBackground().setTint(activity.gradientColors[1]);
            activity.findViewById(R.id.color_3).getBackground().setTint(activity.gradientColors[2]);
            // Taps the first swatch so its click handler runs for the new tab.
            activity.findViewById(R.id.color_1).performClick();
        }
    }
}
