/*
 * Looks up the localized scenario name for a reference id in the book that is currently open, and
 * puts it on an action bar when a name exists. The book comes from the id held by BookStateModel,
 * and the language comes from LocaleHelper.
 */
package com.samsung.livepagesapp.ui.utils;

import androidx.appcompat.app.ActionBar;

import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.util.LocaleHelper;

public final class ActionBarUtils {

    /**
     * Returns null when no book matches the current id; otherwise returns whatever the name table
     * for the current language holds under refId.
     */
    public static String getActionBarTitleFor(String refId) {
        Book book = DataService.getBook(BookStateModel.getInstance(Application.getInstance()).getActualBookId());
        if (book == null) {
            return null;
        }
        return book.getScenarioNamesFor(LocaleHelper.getLanguage()).get(refId);
    }

    public static void setActionBarTitleFor(ActionBar actionBar, String refId) {
        String title = getActionBarTitleFor(refId);
        // A null title leaves the action bar's current title unchanged.
        if (title != null) {
            actionBar.setTitle(title);
        }
    }
}
