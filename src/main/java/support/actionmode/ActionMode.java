/*
 * Defines a contextual action mode that holds a title, subtitle, optional custom view and menu,
 * and that can be invalidated or finished. The nested callback interface is how the owner takes
 * part: it sets up and prepares the menu, handles item clicks, and is told when the mode is
 * destroyed.
 */
package support.actionmode;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

abstract public class ActionMode {

    /**
     * A free slot for caller data. Nothing here reads it.
     */
    public Object tag;
    /**
     * Holds the last value passed to setTitleOptional in StandaloneActionMode. isTitleOptional
     * there reads the view instead of this field.
     */
    public boolean titleOptional;

    abstract public void setTitle(CharSequence title);

    abstract public void setTitle(int resId);

    abstract public void setSubtitle(CharSequence subtitle);

    abstract public void setSubtitle(int resId);

    abstract public CharSequence getTitle();

    abstract public CharSequence getSubtitle();

    abstract public void setCustomView(View view);

    abstract public MenuInflater getMenuInflater();

    abstract public MenuBuilder getMenu();

    abstract public void invalidate();

    abstract public void finish();

    abstract public void setTitleOptional(boolean optional);

    abstract public boolean isTitleOptional();

    abstract public View getCustomView();

    /**
     * StandaloneActionMode calls onPrepareActionMode on invalidate, onActionItemClicked when a
     * menu item is selected, and onDestroyActionMode once, on the first finish.
     */
    public interface ActionModeCallback {

        boolean onCreateActionMode(ActionMode mode, MenuBuilder menu);

        boolean onPrepareActionMode(ActionMode mode, MenuBuilder menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
