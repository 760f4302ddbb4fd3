/*
 * Process-wide Android application object. In onCreate it registers the notification channel,
 * installs the dependency module and injects the navigator, chooses the selected book and starts
 * AppMetrica. It caches the current book model behind a weak reference and rebuilds it from
 * DataService on demand. It also exposes a RestAPI whose listener credits awarded points to the
 * saved user state. reloadBook switches the selected book and drops the cache, so the next
 * getCurrentBook builds a fresh wrapper.
 */
package com.samsung.livepagesapp.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.util.LocaleHelper;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class Application extends MultiDexApplication {

    /**
     * Set near the end of onCreate, so getInstance returns null before that point.
     */
    private static Application instance;

    private Context localizedContext;
    @Inject INavigator navigator;

    public static Application getInstance() {
        return instance;
    }

    /**
     * Runs the base handling first. On success it loads the user state, adds the total added
     * points, clears the pending user action and saves, in one chain.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void addPoints(PointsRespose pointsRespose) {
            super.addPoints(pointsRespose);

            if (pointsRespose.isSuccess()) {
                UserStateModel.load(Application.this.getApplicationContext())
                        .addPoints(pointsRespose.getPoints().getAdded().getTotal())
                        .clearUserAction().save();
            }
        }
    };

    /**
     * Built during field initialization, before onCreate runs, with this application and the
     * points listener above.
     */
    public RestAPI restAPI = new RestAPI(responseListener, this);

    /**
     * Weak, so the book can be collected once no caller holds it. Null means nothing has been
     * built since start or since the last clearBook.
     */
    private WeakReference<BookWrapper> currentBook = null;

    @Deprecated
    public INavigator getNavigator() {
        return navigator;
    }

    public BookWrapper getCurrentBook(){
        Log.e("Debug","getCurrentBook currentBook = "+currentBook );
        // A null reference and a collected book both lead to a new wrapper, filled with chapters,
        // refs and a timeline merged from quotes and timeline events.
        BookWrapper book = currentBook == null ? null : currentBook.get();
        if (book == null){
            book = new BookWrapper();
            currentBook = new WeakReference<>(book);
            book.addToc(DataService.getChapters());
            book.addRefs(DataService.getRefs());
            // A local strong reference is kept while building and returned, so the book stays
            // reachable until the caller holds it.
            book.addTimeLineItems(BookUtils.getTimelineList(DataService.getQuotes(),DataService.getTimelineEvents()));
        }
        return book;
    }

    public void clearBook(){
        // Dropping the reference makes the next getCurrentBook rebuild; System.gc only requests a
        // collection.
        currentBook = null;
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotificationChannel();
        // Injection happens here, so navigator stays null until this line runs.
        ScopeHelper.getScope(ScopeEnum.APP).installModules(new AppModule()).inject(this);
        Preferences.create(getApplicationContext());
        BookStateModel stateModel = BookStateModel.getInstance(getApplicationContext());
        Log.e("Debug","APP bookStateModel.getActualBookId() = "+stateModel.getActualBookId());
        // A stored id of EMPTY_BOOK_ID (-1) falls back to WAR_BOOK_ID (1); any other stored id is
        // selected as it is.
        if (stateModel.getActualBookId() == Consts.EMPTY_BOOK_ID)
            DataService.get().setSelectedBookId(Consts.WAR_BOOK_ID);
        else
            DataService.get().setSelectedBookId(stateModel.getActualBookId());

        instance = this;

        // Creating the library configuration.
        final AppMetricaConfig config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Initializing the AppMetrica SDK.
        AppMetrica.activate(this, config);

    }

    private void initNotificationChannel() {
        // NotificationChannel exists only from API 26, so older versions skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_channel_name);

            NotificationChannel channel = new NotificationChannel(Consts.NOTIFICATION_CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Saves the new book id and version, deleting user annotations if asked, selects the book in
     * DataService, then clears the cached book so later calls rebuild it.
     */
    public void reloadBook(int bookId, String version, boolean deleteUserAnnotation){
        BookStateModel stateModel = BookStateModel.getInstance(getApplicationContext());
        stateModel.setActualBook(bookId, version, deleteUserAnnotation);
        DataService.get().setSelectedBookId(bookId);
        clearBook();
    }

    public void setLocalizedContext() {
        setLocalizedContext(LocaleHelper.getLanguage());
    }

    /**
     * Replaces the cached localized context, so later getLocalizedResources calls use the new
     * language.
     */
    public void setLocalizedContext(String lang) {
        localizedContext = LocaleHelper.updateResources(this, lang);
    }

    public Resources getLocalizedResources() {
        // From API 24 the localized context is built on first use with the current language; older
        // versions return the base resources unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (localizedContext == null) {
                setLocalizedContext();
            }
            return localizedContext.getResources();
        } else {
            return getResources();
        }
    }
}
