/*
 * Action mode that draws itself through an ActionBarContextView. Title, subtitle, custom view and
 * the title-optional flag are passed straight to that view. It owns a MenuBuilder whose callback
 * is this object, so item selections reach ActionModeCallback.onActionItemClicked. Menu mode
 * changes re-run onPrepareActionMode and then show the overflow menu. The finished flag makes
 * finish notify the callback at most once.
 */
package support.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {

    public Context context;
    public ActionBarContextView actionBarContextView;
    public MenuBuilder menu;
    public WeakReference<View> customViewRef;
    public ActionModeCallback callback;
    public boolean finished;

    public StandaloneActionMode(Context context, ActionBarContextView view, ActionModeCallback wrappedCallback) {
        this.context = context;
        actionBarContextView = view;
        callback = wrappedCallback;

        // The menu is built with the view's context, not the constructor's context, and new items
        // default to SHOW_AS_ACTION_IF_ROOM.
        MenuBuilder builder = new MenuBuilder(view.getContext());
        builder.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu = builder;
        // Registering this object routes menu item selection and mode changes to the two
        // MenuBuilder.Callback methods below.
        menu.setCallback(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarContextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // String resources are resolved with the context passed to the constructor.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarContextView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setCustomView(View view) {
        actionBarContextView.setCustomView(view);
        // A weak reference keeps this mode from holding the view alive. getCustomView returns null
        // once the view has been collected or after null was set.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Each call creates a new inflater tied to the context view's context.
        return new SupportMenuInflater(actionBarContextView.getContext());
    }

    @Override
    public MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public void invalidate() {
        // Only onPrepareActionMode is run again, and its return value is ignored.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // The flag is set before the callback and never cleared, so repeat calls, including one
        // made from inside onDestroyActionMode, return at once.
        if (finished) {
            return;
        }

        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public void setTitleOptional(boolean optional) {
        // Both the field and the view are updated, but isTitleOptional reports the view's state.
        titleOptional = optional;
        actionBarContextView.setTitleOptional(optional);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarContextView.isTitleOptional();
    }

    @Override
    public View getCustomView() {
        return customViewRef == null ? null : customViewRef.get();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarContextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarContextView.getSubtitle();
    }

    @Override // MenuBuilder.Callback
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's return value tells MenuBuilder whether the item was handled.
        return callback.onActionItemClicked(this, item);
    }

    @Override // MenuBuilder.Callback
    public void onMenuModeChange(MenuBuilder menu) {
        // The menu is prepared again before the overflow is shown, so the overflow shows the
        // prepared items.
        invalidate();
        actionBarContextView.showOverflowMenu();
    }
}
