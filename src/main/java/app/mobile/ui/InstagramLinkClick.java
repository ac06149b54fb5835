/*
 * Opens a fixed web URL in whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets
 * activity.context start it even when that context is not an Activity. If no app can handle the
 * URL, startActivity throws ActivityNotFoundException.
 */
package app.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmetec.ralrenia.activity.SettingsActivity;

public final class InstagramLinkClick implements View.OnClickListener {

    public final SettingsActivity activity;

    public InstagramLinkClick(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Context context = activity.context;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/social/instagram"));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }
}
