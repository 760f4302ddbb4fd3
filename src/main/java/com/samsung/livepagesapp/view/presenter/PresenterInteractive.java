/*
 * Builds the interactive page's entries from the current book's scenarios. Each scenario present
 * yields a layout type paired with a click handler that opens its page and logs an analytics
 * event. The finished list goes to the listener in one call, together with a flag for an odd
 * count. Nothing is sent when no current book is found.
 */
package com.samsung.livepagesapp.view.presenter;

import android.util.Pair;
import android.view.View;

import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.interactive.InteractiveLayout;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.presenter.listener.IPresenterInteractiveListener;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PresenterInteractive implements IPresenterInteractive {
    @Inject
    MetrikaHelper metrikaHelper;
    @Inject
    INavigator navigator;

    private IPresenterInteractiveListener listener;

    /**
     * Fills metrikaHelper and navigator from the PRESENTER_INTERACTIVE scope.
     */
    @Inject
    public PresenterInteractive() {
        ScopeHelper.getScope(ScopeEnum.PRESENTER_INTERACTIVE).inject(this);
    }

    @Override
    public void setListener(IPresenterInteractiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateView() {
        addViews();
    }

    /**
     * Entries are added in a fixed order: timeline, fate, heroes, games, places. A book with none
     * of these scenarios still sends an empty list with the flag false, so the listener must be
     * set first.
     */
    private void addViews() {
        Book book = DataService.getBook(BookStateModel.getInstance().getActualBookId());
        if (null == book) {
            return;
        }
        List<Pair<InteractiveLayout.LAYOUT_TYPE, View.OnClickListener>> viewsState = new ArrayList<>();

        if (book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue())) {
            // Each handler navigates first and logs second, reading the book again at click time.
            viewsState.add(Pair.create(InteractiveLayout.LAYOUT_TYPE.TIMELINE, v -> {
                navigator.navigate(PageEnum.TIMELINE);
                logClick(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE);
            }));
        }
        if (book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue())) {
            viewsState.add((Pair.create(InteractiveLayout.LAYOUT_TYPE.FATE, v -> {
                navigator.navigate(PageEnum.TIMELINE_PERSON);
                logClick(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE);

            })));
        }
        // Either the HEROES or the HEROES_AP scenario enables a single heroes entry, and both are
        // logged as HEROES.
        if (book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES.getValue())
                || book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES_AP.getValue())) {
            viewsState.add((Pair.create(InteractiveLayout.LAYOUT_TYPE.HEROES, v -> {
                navigator.navigate(PageEnum.HEROES);
                logClick(LeftMenuDrawerLayout.MENU_SCENARIOS.HEROES);
            })));
        }
        if (book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES.getValue())) {
            viewsState.add((Pair.create(InteractiveLayout.LAYOUT_TYPE.GAMES, v -> {
                navigator.navigate(PageEnum.THEME_QUIZ);
                logClick(LeftMenuDrawerLayout.MENU_SCENARIOS.GAMES);
            })));
        }
        if (book.getScenarios().contains(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue())) {
            // Places opens the map through NavigateHelper rather than through the navigator.
            viewsState.add((Pair.create(InteractiveLayout.LAYOUT_TYPE.PLACES, v -> {
                NavigateHelper.showMap();
                logClick(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES);
            })));

        }
        // The flag is true for an odd count, so 3 entries give true and 4 give false.
        listener.addViews(viewsState, viewsState.size() % 2 == 1);
    }

    /**
     * Looks up the current book when clicked, not when the entries were built, and logs a null
     * name if none is found.
     */
    private void logClick(LeftMenuDrawerLayout.MENU_SCENARIOS page) {
        int actualBookId = BookStateModel.getInstance().getActualBookId();
        Book book = DataService.getBook(actualBookId);
        String bookName = book == null ? null : book.getName();
        metrikaHelper.logEvent(MetrikaData.paramsInteractiveItemSelect(bookName, page));
    }
}
