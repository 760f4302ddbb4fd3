/*
 * Drives the AUTH_LK page. On view creation it fills in the current book and reading position,
 * moves to the LK page when the stored user is authorized, and shows the user's current
 * achievement. The achievement comes from the profile's cached copy when its read-book count
 * matches. Otherwise it comes from a server request whose reply arrives in the inner ApiListener,
 * which stores the achievement and updates the view. The listener must be set before onCreateView
 * and before any reply arrives, since both paths call it without a null check.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.AchieveResponse;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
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
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.presenter.listener.IPresenterAuthLKListener;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;

import javax.inject.Inject;

public class PresenterAuthLK implements IPresenterAuthLK {
    /**
     * Declared before restAPI because field initializers run in textual order; if it came after,
     * the RestAPI would be built with a null listener.
     */
    private final ApiListener apiListener = new ApiListener();
    /**
     * Read once when the presenter is built, so later changes to the stored user state are not
     * seen by onCreateView.
     */
    private final UserEntity user = UserStateModel.load().getUser();
    private RestAPI restAPI = new RestAPI(apiListener, Application.getInstance());
    private IPresenterAuthLKListener listener;
    /**
     * Package-visible so the generated member injector can assign it.
     */
    @Inject
    INavigator navigator;

    /**
     * Fills navigator from the PRESENTER_AUTH_LK scope during construction, so the field is set
     * even when the presenter is created with plain new.
     */
    @Inject
    public PresenterAuthLK() {
        ScopeHelper.getScope(ScopeEnum.PRESENTER_AUTH_LK).inject(this);
   }

    @Override
    public void onCreateView() {
        setCurrentBook();

        // This only queues the page replacement and does not return. The achievement steps below
        // still run when there is a user.
        if (user != null && user.isAuthorized())
            closeAndShowLk();
        if (user == null)
            return;
        // Number of books the profile reports as read, or 0 when the profile or its count is
        // missing.
        int actualReadBook;
        actualReadBook = user.getProfile() != null && user.getProfile().getReadedBooks() != null
                ? user.getProfile().getReadedBooks() : 0;

        if (user.getProfile() != null && user.getProfile().getAchieve() != null) {
            AchieveEntity achieveEntity = user.getProfile().getAchieve();
            // A cached achievement is reused only when it was recorded for the same read-book
            // count, for example 3 cached against 3 read. Any difference sends the count to the
            // server instead.
            if (actualReadBook == achieveEntity.getCountReadBook()) {
                listener.setupCurrentAchieveBlock(achieveEntity);
            } else {
                restAPI.getAchieves(actualReadBook, user.getToken(), DataService.getDeviceToken());
            }
        } else {
            restAPI.getAchieves(actualReadBook, user.getToken(), DataService.getDeviceToken());
        }
    }

    /**
     * Needs the listener already set, and a table of contents with at least one top-level entry,
     * because get(0) is read without a check.
     */
    private void setCurrentBook() {
        Book book = DataService.getBook(BookStateModel.getInstance(Application.getInstance()).getActualBookId());
        Chapter chapter = DataService.getChapter(BookStateModel.getInstance(Application.getInstance()).getLatestPos().getChapterID());
        ArrayList<TableOfContentsDescriptionEntity> tocTree = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
        // The title gets its first space turned into a line break, so "A long title" becomes
        // "A\nLONG TITLE". Volume, part and chapter fall back to "1" when the chapter is missing
        // or the number is not positive. The two flags say whether the contents have more than one
        // top-level entry and whether the first entry has more than one child.
        listener.setBookInfo(
                null != book ? book.getAuthor().toUpperCase() : "",
                null != book ? book.getName().toUpperCase().replaceFirst(" ", "\n") : "",
                null != chapter && chapter.getVolume() > 0 ? String.valueOf(chapter.getVolume()) : "1",
                null != chapter && chapter.getPart() > 0 ? String.valueOf(chapter.getPart()) : "1",
                null != chapter && chapter.getChapter() > 0 ? String.valueOf(chapter.getChapter()) : "1",
                tocTree.size() > 1,
                tocTree.get(0).getChildren().size() > 1);

    }

    @Override
    public void onClickRead() {
        // Without a chosen book, the read button opens book selection instead of the reading menu.
        if (BookStateModel.getInstance(Application.getInstance()).getActualBookId() == Consts.EMPTY_BOOK_ID) {
            NavigateHelper.showBookSelection();
        } else {
            NavigateHelper.showReadSideMenu();
        }
    }

    private void showPrizes() {
        navigator.navigate(PageEnum.PRIZES);
    }

    @Override
    public void onClickPrizes() {
        showPrizes();
    }

    @Override
    public void setListener(IPresenterAuthLKListener listener) {
        this.listener = listener;
    }

    /**
     * Receives replies for restAPI; each handler calls the superclass before doing its own work.
     */
    private class ApiListener extends ResponseListener {
        @Override
        public void getProfile(UserResponce responce) {
            super.getProfile(responce);
            // Stores the returned profile and then replaces this page with LK; a failed reply
            // changes nothing.
            if (responce.isSuccess()) {
                UserStateModel.load(Application.getInstance()).updateUserProfile(responce.getUser()).save();
                UserStateModel.load(Application.getInstance()).save();
                closeAndShowLk();
            }
        }

        @Override
        public void onGetAchieves(AchieveResponse response) {
            super.onGetAchieves(response);
            // the current achievement is the last actual one in the list
            for (int i = 0; i < response.getAchievements().size(); i++) {
                // Picks the first index whose entry is actual and is either the last entry or
                // followed by a non-actual one; actual flags [true, true, false] give index 1.
                // That entry is saved as the new achievement and shown. If no entry is actual,
                // nothing is saved or shown.
                if ((i == response.getAchievements().size() - 1 && response.getAchievements().get(i).getActual())
                        || (response.getAchievements().get(i).getActual() && !response.getAchievements().get(i + 1).getActual())) {
                    UserStateModel.load(Application.getInstance()).setNewAchieve(response.getAchievements().get(i)).save();
                    listener.setupCurrentAchieveBlock(response.getAchievements().get(i));
                    break;
                }
            }
        }
    }

    /**
     * Replaces the top page with LK rather than navigating on top of it.
     */
    private void closeAndShowLk() {
        navigator.replaceTop(PageEnum.LK);
    }

}
