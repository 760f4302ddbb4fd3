/*
 * Drives the cover page. When the view is created it shows the user's points and either the
 * current book's author, title and reading position or a prompt to choose a book. For a user whose
 * first achievement has not been shown, it also requests a new achievement from the server. The
 * reply lands in achieveResponseListener, which hides the progress indicator, shows a dialog and
 * stores the achievement and the read-book count. Click handlers log analytics events before
 * navigating, and the listener must be set before onViewCreated because every display step calls
 * it directly.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.NewAchieveResponse;
import com.samsung.livepagesapp.api.Entity.Profile;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.IResourceProvider;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class PresenterCover implements IPresenterCover {
    @Inject
    IResourceProvider resourceProvider;
    @Inject
    INavigator navigator;
    @Inject
    MetrikaHelper metrikaHelper;
    private IPresenterCoverListener listener;
    /**
     * Handles the request started in checkAchievmentFirst; both a reply and an error turn the
     * progress indicator off.
     */
    private final ResponseListener achieveResponseListener = new ResponseListener() {
        @Override
        public void onGetNewAchieve(NewAchieveResponse responce) {
            super.onGetNewAchieve(responce);
            listener.showProgress(false);
            AchieveEntity achievement = responce.getAchivement();
            // A reply without an achievement only hides progress and stores nothing.
            if (null == achievement) {
                return;
            }
            listener.showNewAchieveDialog(achievement.getName(), achievement.getAttestatsiya(), achievement.getImage());
            // The achievement and the read-book count are each saved through their own load and
            // save of the user state.
            UserStateModel.load().setNewAchieve(responce.getAchivement()).save();
            UserStateModel.load().setNewBookCount(responce.getReadedBook()).save();
        }
        @Override
        public void onError(String message) {
            super.onError(message);
            listener.showProgress(false);
        }
    };


    /**
     * Fills resourceProvider, navigator and metrikaHelper from the PRESENTER_COVER scope.
     */
    @Inject
    public PresenterCover() {
        ScopeHelper.getScope(ScopeEnum.PRESENTER_COVER).inject(this);
    }

    @Override
    public void onClickRead() {
        int actualBookId = BookStateModel.getInstance().getActualBookId();

        // Logs before navigating; when no book is chosen, the logged name is null.
        logBookRead(actualBookId);

        if (actualBookId == Consts.EMPTY_BOOK_ID) {
            NavigateHelper.showBookSelection();
        } else {
            NavigateHelper.showReadSideMenu();
        }
    }

    @Override
    public void onClickIneractive() {
        logBookInteractive();
        navigator.navigate(PageEnum.INTERACTIVE);

    }

    @Override
    public void onViewCreated() {
        showUserPoints();
        showButtonsText();
        checkAchievmentFirst();
    }

    /**
     * Skips the request when there is no user or when the profile marks the first achievement as
     * shown; a missing profile still triggers it. Progress is shown first and is hidden by
     * achieveResponseListener on a reply or an error.
     */
    private void checkAchievmentFirst() {
        UserEntity user = UserStateModel.load().getUser();
        if (null == user) {
            return;
        }
        Profile profile = user.getProfile();
        if (null != profile && profile.isFirstAchieveIsShowed()) {
            return;
        }
        listener.showProgress(true);
        new RestAPI(achieveResponseListener, Application.getInstance()).getNewAchieve(-1, user.getToken());
    }

    private void showButtonsText() {
        int actualBookId = BookStateModel.getInstance().getActualBookId();
        // A missing book record is treated like no book: the title slot shows the select prompt
        // and isBookSelected is false.
        if (actualBookId == Consts.EMPTY_BOOK_ID || null == DataService.getBook(actualBookId)) {
            listener.setBookMeta("", resourceProvider.getString(R.string.select_btn_empty).toUpperCase(),
                    resourceProvider.getColor(R.color.menu_item_read_text), false,
                    resourceProvider.getString(R.string.select_btn),
                    resourceProvider.getString(R.string.select_btn_empty));
        } else {
            Book actualBook = DataService.getBook(actualBookId);
            // A null author or name becomes an empty string instead of reaching toUpperCase.
            String author = actualBook.getAuthor() == null ? "" : actualBook.getAuthor().toUpperCase();
            String bookName = actualBook.getName() != null ? actualBook.getName().toUpperCase() : "";
            listener.setBookMeta(author,
                    bookName,
                    resourceProvider.getColor(R.color.black), true,
                    resourceProvider.getString(R.string.read),
                    getTextPosition());
        }

    }

    /**
     * Chooses which levels of the chapter path to show from the table of contents. With one
     * top-level entry, the volume is hidden and the part shows only if that entry has other than
     * one child; one entry with 3 children shows part and chapter. With zero or several entries,
     * both stay shown, and without a saved chapter the no-progress text is returned.
     */
    private String getTextPosition() {
        Chapter chapter = DataService.getChapter(BookStateModel.getInstance().getLatestPos().getChapterID());
        ArrayList<TableOfContentsDescriptionEntity> tocTree = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
        boolean isShowVolume = true;
        boolean isShowPart = true;
        if (tocTree.size() == 1) {
            isShowVolume = false;
            isShowPart = tocTree.get(0).getChildren().size() != 1;
        }
        return null != chapter
                ? StringUtil.buildChapterPath(chapter.getVolume(), chapter.getPart(), chapter.getChapter(), isShowVolume, isShowPart)
                : resourceProvider.getString(R.string.cover_no_progress);
    }

    /**
     * Shows the total with an exclamation mark, so 120 becomes "120!"; nothing is shown when no
     * user is stored.
     */
    private void showUserPoints() {
        UserEntity user = UserStateModel.load().getUser();
        if (null != user) {
            listener.showPoints(user.getPoints().getTotal() + "!");
        }
    }

    @Override
    public void setListener(IPresenterCoverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCLickHelp() {
        navigator.navigate(PageEnum.TUTORIAL);
    }

    @Override
    public void onClickAbout() {
        navigator.navigate(PageEnum.ABOUT);
    }

    /**
     * Opens AUTH_LK, whose presenter switches to LK when the user is authorized.
     */
    @Override
    public void onClickLK() {
        navigator.navigate(PageEnum.AUTH_LK);
    }

    @Override
    public void onClickBookChoose() {
        logBookChoose();
        navigator.navigate(PageEnum.BOOK_LIST);
    }

    /**
     * Each log helper looks up the current book and passes a null name when there is none.
     */
    private void logBookChoose() {
        int actualBookId = BookStateModel.getInstance().getActualBookId();
        Book book = DataService.getBook(actualBookId);
        metrikaHelper.logEvent(MetrikaData.paramsOpenBooks(book == null ? null : book.getName()));
    }

    private void logBookRead(int actualBookId) {
        Book book = DataService.getBook(actualBookId);
        metrikaHelper.logEvent(MetrikaData.paramsReadBook(book == null ? null : book.getName()));
    }

    private void logBookInteractive() {
        int actualBookId = BookStateModel.getInstance().getActualBookId();
        Book book = DataService.getBook(actualBookId);
        metrikaHelper.logEvent(MetrikaData.paramsInteractive(book == null ? null : book.getName()));
    }
}
