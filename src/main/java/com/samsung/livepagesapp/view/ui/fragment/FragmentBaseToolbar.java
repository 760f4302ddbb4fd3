/*
 * Base class for toolbar screens that share a left navigation drawer. Once the view exists it
 * finds the drawer in the layout, if there is one, and registers itself as the drawer's item
 * listener. It then stores the navigator's top page in preferences and runs the push check only
 * when DialogActivity.show returns false. A drawer tap goes through onLeftMenuItemClick: the item
 * for the screen's own getActualMenuItem is ignored, any other item is sent to NavigateHelper or
 * the language dialog, and the drawer is closed in both cases. onCreateView can keep the screen on
 * and logs a view-loaded event before deferring to the superclass.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.dialogs.DialogActivity;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.HelperPush;
import com.samsung.livepagesapp.view.util.LanguageHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;
import com.samsung.livepagesapp.view.util.listener.ILanguageChangeListener;

import javax.inject.Inject;

public abstract class FragmentBaseToolbar extends FragmentBase implements LeftMenuDrawerLayout.OnLeftMenuItemClickListener {

    /**
     * Package-private so the generated member injector can assign it directly; it is filled by the
     * injection in onCreate.
     */
    @Inject
    MetrikaHelper metrikaHelper;

    /**
     * Null until updateDrawer runs, and it stays null when the layout has no drawer_layout view.
     */
    private LeftMenuDrawerLayout leftMenuDrawerLayout = null;
    /**
     * The menu item that stands for the current screen. The default MI_NONE matches no real item,
     * so every item stays clickable unless a subclass overrides this.
     */
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_NONE;
    }

    /**
     * Handed to the language dialog for MI_LANG. It is created in onCreate, so it exists before
     * any drawer click can happen.
     */
    private ILanguageChangeListener listenerLanguageChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenerLanguageChange = new FragmentBaseToolbar.LanguageChangeListener();
        // Fills the @Inject fields from the scope registered for this base class.
        ScopeHelper.getScope(ScopeEnum.FRAGMENT_BASE_TOOLBAR).inject(this);
    }

    public LeftMenuDrawerLayout getLeftMenuDrawerLayout() {
        return leftMenuDrawerLayout;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        updateDrawer(rootView);

        // The top page is saved as a string under these preference names; nothing is saved when
        // the navigator has no page.
        PageEnum page = Application.getInstance().getNavigator().getTop();
        if (page != null) {
            Preferences.get().saveAppPref(
                    "PREFERENCES_LAST_SHOWED_ACTIVITY",
                    "PREFERENCES_KEY_LAST_SHOWED_ACTIVITY",
                    page.toString());
      }

        if(!DialogActivity.show(getActivity())){
            HelperPush.checkPush(getContext(), getArguments());
        }


    }
    /**
     * Reassigns the field on every call. initLeftMenu and the click listener are set up only when
     * the layout actually contains the drawer.
     */
    protected void updateDrawer(final View rootView) {
        leftMenuDrawerLayout = rootView.findViewById(R.id.drawer_layout);
        if(leftMenuDrawerLayout != null) {
            leftMenuDrawerLayout.initLeftMenu();
            leftMenuDrawerLayout.setOnLeftMenuItemClickListener(this);
        }
    }

    /**
     * Toggles the drawer. MENU_OPENED is logged only on the opening branch, and nothing happens
     * when there is no drawer.
     */
    protected void showLeftMenuDrawer() {
        if(leftMenuDrawerLayout != null) {
            if (leftMenuDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                Flurry.getInstance().lodViewEvent("MENU_OPENED");
                leftMenuDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Returns true after closing an open drawer, so that back press only closes the drawer;
     * otherwise it returns false.
     */
    @Override
    public boolean isOverrideBack() {
        if(leftMenuDrawerLayout.isDrawerOpen(Gravity.LEFT)){
            leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }
        return false;
    }

    /**
     * Example: on a screen whose getActualMenuItem returns MI_BOOKMARKS, passing MI_BOOKMARKS
     * gives false and every other item gives true.
     */
    protected boolean canInteractWithMenuItem(LeftMenuDrawerLayout.MENU_ITEMS item){
        return getActualMenuItem() != item;
    }

    @Override
    public void onLeftMenuItemClick(LeftMenuDrawerLayout.MENU_ITEMS item) {
        // Tapping the current screen's own item just closes the drawer without navigating to the
        // same screen again.
        if(!canInteractWithMenuItem(item))
        {
            leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        onClickItem(item);
        leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * A null item does nothing, and so does any enum value with no case below, such as MI_NONE.
     */
    private void onClickItem(LeftMenuDrawerLayout.MENU_ITEMS item) {
        if(item == null) {
            return;
        }
        switch (item){
            case MI_CHOOSE:
                NavigateHelper.showBookSelectionSideMenu();
                return;
            case MI_CONTENT:
                NavigateHelper.showChapterSelectionSideMenu();
                return;
            case MI_LK:
                NavigateHelper.showAuthLkSideMenu();
                return;
            case MI_ABOUT_PROJECT:
                NavigateHelper.showAboutProjectSideMenu();
                return;
            case MI_BOOKMARKS:
                NavigateHelper.showBookmarkSideMenu();
                return;
            case MI_COVER:
                NavigateHelper.showCover();
                return;
            case MI_TIMELINE:
                NavigateHelper.showTimeLineSideMenu();
                return;
            case MI_QUIZ:
                NavigateHelper.showThemeQuizSideMenu();
                return;
            case MI_LIVES:
                NavigateHelper.showTimeLinePersonSideMenu();
                return;
            case MI_HEROES:
                NavigateHelper.showHeroesSideMenu();
                return;
            case MI_READ:
                NavigateHelper.showReadSideMenu();
                return;
            case MI_HELP:
                NavigateHelper.showTutorialSideMenu();
                return;
            case MI_STAT:
                NavigateHelper.showStatSideMenu();
                return;
            case MI_MAP:
                NavigateHelper.showMapSideMenu();
                return;
            // Language is the one item that opens a dialog instead of navigating; its outcome
            // arrives through listenerLanguageChange.
            case MI_LANG:
                LanguageHelper.showLanguageChooseDialog(getFragmentManager(), true, getContext(), listenerLanguageChange);
                return;
            case MI_LESSON:
                NavigateHelper.showLessonsSideMenu();
                return;
            case MI_ROUTES:
                NavigateHelper.showPathSideMenu();
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses opt in through shouldDisableLock. The flag is added to the activity window,
        // so it applies to the whole activity.
        if(shouldDisableLock()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Logs VIEW_LOADED tagged with the top page name; nothing is logged when the navigator has
        // no page.
        PageEnum page = Application.getInstance().getNavigator().getTop();
        if(page != null) {
            Flurry.getInstance().lodViewEvent("VIEW_LOADED", page.toString());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected boolean shouldDisableLock(){
        return false;
    }

    /**
     * Static, so it holds no reference to the fragment. A real language change calls
     * navigateClearTop, and picking the current language does nothing.
     */
    private static class LanguageChangeListener implements ILanguageChangeListener {
        @Override
        public void onLanguageChange() {
            NavigateHelper.navigateClearTop();

        }

        @Override
        public void onLanguageEqual() {

        }
    }
}
