/*
 * Implements the platform's action-mode callback. A click on Copy calls proxy.copy and then
 * finishes the mode. Finishing makes the platform call onDestroyActionMode, which is passed on to
 * the proxy. So on a Copy click, copy always comes before onDestroyActionMode. onDestroyActionMode
 * also arrives when the bar is dismissed without copying.
 */
package com.samsung.livepagesapp.ui.cab;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.livepagesapp.R;

/**
 * Contextual action bar for selected text: offers Copy and hands the action to the proxy, then
 * closes. With showTitle the bar is titled with the Copy label; without it the bar has no title.
 */
public class SelectActionModeCallback implements ActionMode.Callback {

    /**
     * What the owner of the selection does for the bar's actions.
     */
    public interface ActionHandlerProxy {
        void copy();

        void onDestroyActionMode();
    }

    /**
     * Used only to recognise the item in onActionItemClicked.
     */
    private static final int MENU_COPY = 1;

    protected final Context context;
    protected final ActionHandlerProxy proxy;
    private final boolean showTitle;

    public SelectActionModeCallback(Context context, ActionHandlerProxy proxy, boolean showTitle) {
        this.context = context;
        this.proxy = proxy;
        this.showTitle = showTitle;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Always shown on the bar itself, with its label, rather than in the overflow menu.
        menu.add(Menu.NONE, MENU_COPY, Menu.NONE, R.string.cad_action_copy)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mode.setTitle(showTitle ? context.getString(R.string.cad_action_copy) : null);
        // Returning true lets the mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the platform the menu is unchanged, since the single item never varies.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == MENU_COPY) {
            proxy.copy();
            mode.finish();
            return true;
        }
        // Any other item is left unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        proxy.onDestroyActionMode();
    }
}
