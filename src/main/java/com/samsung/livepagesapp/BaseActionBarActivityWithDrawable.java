/*
 * Base activity for the app's screens. It wires up the left navigation drawer from the subclass
 * layout, records which screen was last shown so a later launch can reopen it, and turns menu
 * clicks into screen switches once the drawer has finished closing. onCreate builds the RestAPI,
 * whose successful point responses are added to the saved user state, and turns a push-message
 * extra into a delayed dialog. From onResume until onStop the activity is registered on the
 * default EventBus, so tour-completion events reach it only in that window. Every screen switch
 * here goes through the application stack's push, and back presses go through its pop.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.bus.ReloadStatusEvent;
import com.samsung.livepagesapp.bus.TourCompletionEvent;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.dialogs.DialogActivity;
import com.samsung.livepagesapp.util.Const;
import com.samsung.livepagesapp.util.Flurry;

import de.greenrobot.event.EventBus;

public class BaseActionBarActivityWithDrawable
        extends ActionBarActivity
        implements LeftMenuDrawerLayout.OnLeftMenuItemClickListener, DrawerLayout.DrawerListener {
    /**
     * Preference file name and key under which onPostCreate stores the enum name of the last
     * screen shown; the static showCover(Activity) reads the same pair back.
     */
    public static final String PREFERENCES_LAST_SHOWED_ACTIVITY = "PREFERENCES_LAST_SHOWED_ACTIVITY";
    public static final String PREFERENCES_KEY_LAST_SHOWED_ACTIVITY = "PREFERENCES_KEY_LAST_SHOWED_ACTIVITY";
    private static final String TAG = "BaseActionBarActivityWithDrawable";
    private static final Long TIME_DIFF_FOR_EXIT = 5000L;
    private LeftMenuDrawerLayout leftMenuDrawerLayout = null;
    @Nullable
    private String pushMessage = null;
    /**
     * Menu item picked in onLeftMenuItemClick, held until onDrawerClosed acts on it and resets it
     * to null, so the screen switch starts only after the drawer has closed.
     */
    private LeftMenuDrawerLayout.MENU_ITEMS clickedMenuItem = null;
    /**
     * Built in onCreate with responseListener, so subclasses can use it from their own onCreate
     * after calling super.
     */
    protected RestAPI restAPI = null;
    /**
     * On a successful points response, the added total is applied to the stored user state, the
     * pending user action is cleared, and the state is saved in one chain; an unsuccessful
     * response only reaches the super call.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void addPoints(PointsRespose pointsRespose) {
            super.addPoints(pointsRespose);
            if (pointsRespose.isSuccess()) {
                UserStateModel
                        .load(getApplicationContext())
                        .addPoints(pointsRespose.getPoints().getAdded().getTotal())
                        .clearUserAction()
                        .save();
            }
        }
    };
    private Long lastBackTouchedTime = 0L;

    /**
     * Subclasses return the menu item that stands for their own screen; the default MI_NONE
     * matches no real item, so every menu click is acted on.
     */
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_NONE;
    }

    public LeftMenuDrawerLayout getLeftMenuDrawerLayout() {
        return leftMenuDrawerLayout;
    }

    /**
     * Runs after the subclass's onCreate, so its setContentView has already happened and
     * initDrawer can find drawer_layout. The instanceof chain is checked in order and the first
     * match wins; an activity matching none of the checks leaves the saved screen unchanged.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initDrawer();

        ACTIVITIES currentActivity = null;

        if (this instanceof CoverActivity) {
            currentActivity = ACTIVITIES.COVER_ACTIVITY;
        } else if (this instanceof MainActivity) {
            currentActivity = ACTIVITIES.MAIN_ACTIVITY;
        } else if (this instanceof AuthLKActivity) {
            currentActivity = ACTIVITIES.AUTH_LK_ACTIVITY;
        } else if (this instanceof BookMarksActivity) {
            currentActivity = ACTIVITIES.BOOK_MARKS_ACTIVITY;
        } else if (this instanceof InteractiveActivity) {
            currentActivity = ACTIVITIES.INTERACTIVE_ACTIVITY;
        } else if (this instanceof LKActivity) {
            currentActivity = ACTIVITIES.LK_ACTIVITY;
        } else if (this instanceof QuizThemeActivity) {
            currentActivity = ACTIVITIES.THEME_QUIZ_ACTIVITY;
        } else if (this instanceof TimeLineActivity) {
            currentActivity = ACTIVITIES.TIMELINE_ACTIVITY;
        } else if (this instanceof TimeLinePersonsActivity) {
            currentActivity = ACTIVITIES.TIMELINE_PERSON_ACTIVITY;
        } else if (this instanceof HeroesActivity) {
            currentActivity = ACTIVITIES.HEROES_ACTIVITY;
        } else if (this instanceof PlaceActivity) {
            currentActivity = ACTIVITIES.PLACES_ACTIVITY;
        } else if (this instanceof ToursActivity) {
            currentActivity = ACTIVITIES.TOUR_ACTIVITY;
        } else if (this instanceof ChooseBookActivity) {
            currentActivity = ACTIVITIES.BOOK_LIST_ACTIVITY;
        }

        // Stored as the enum name so showCover(Activity) can parse it back with valueOf.
        if (currentActivity != null) {
            Preferences.get().saveAppPref(
                    PREFERENCES_LAST_SHOWED_ACTIVITY,
                    PREFERENCES_KEY_LAST_SHOWED_ACTIVITY,
                    currentActivity.toString());
        }
    }

    /**
     * A layout without a drawer_layout view leaves the field null, and the drawer helpers then do
     * nothing; because the click and drawer listeners are only set here, onLeftMenuItemClick is
     * only called when the drawer exists.
     */
    protected void initDrawer() {
        leftMenuDrawerLayout = (LeftMenuDrawerLayout) findViewById(R.id.drawer_layout);

        if (leftMenuDrawerLayout != null) {
            leftMenuDrawerLayout.initLeftMenu();
            leftMenuDrawerLayout.setOnLeftMenuItemClickListener(this);
            leftMenuDrawerLayout.setDrawerListener(this);
        }
    }

    /**
     * Toggles the drawer: closes it if it is open, otherwise logs the open event and opens it.
     */
    protected void showLeftMenuDrawer() {
        if (leftMenuDrawerLayout != null) {
            if (leftMenuDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                Flurry.getInstance().lodViewEvent("MENU_OPENED");
                leftMenuDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Returns false only for the item of the screen already on display, so picking it just closes
     * the drawer.
     */
    protected boolean canInteractWithMenuItem(LeftMenuDrawerLayout.MENU_ITEMS menuItem) {
        return (getActualMenuItem() != menuItem);
    }

    /**
     * Does not navigate directly; it stores the item and closes the drawer, and onDrawerClosed
     * performs the switch.
     */
    @Override
    public void onLeftMenuItemClick(LeftMenuDrawerLayout.MENU_ITEMS menuItem) {
        if (!canInteractWithMenuItem(menuItem)) {
            leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            clickedMenuItem = menuItem;
            leftMenuDrawerLayout.closeDrawer(Gravity.LEFT);

        }
    }

    protected void showBookMarks() {
        showNoHistory(this, BookMarksActivity.class);
    }

    protected void showPersonalPage() {
        showClearTask(this, AuthLKActivity.class);
    }

    protected void showAboutProject() {
        showClearTask(this, AboutScreen.class);
    }

    protected void showChapterSelection() {
        showNoHistory(this, TOCActivity.class);
    }

    private void showBookSelection() {
        showClearTask(this, ChooseBookActivity.class);
    }

    protected void showMain() {
        showClearTask(this, MainActivity.class);
    }

    protected void showCover() {
        showClearTask(this, CoverActivity.class);
    }

    protected void showTimeLine() {
        showClearTask(this, TimeLineActivity.class);
    }

    protected void showThemeQuiz() {
        showClearTask(this, QuizThemeActivity.class);
    }

    /**
     * Reopens the last recorded screen. The default COVER_ACTIVITY applies when nothing is saved,
     * and a stored string that valueOf rejects is caught, so the cover is shown. For example, a
     * saved "TIMELINE_ACTIVITY" leads to showTimeLine. LK_ACTIVITY falls back to the auth screen
     * when the user is not authorized, and BOOK_LIST_ACTIVITY leads to the cover, not the book
     * list.
     */
    public static void showCover(Activity parent) {
        String activityStr = Preferences.get().
                getAppPref(
                        PREFERENCES_LAST_SHOWED_ACTIVITY,
                        PREFERENCES_KEY_LAST_SHOWED_ACTIVITY,
                        ACTIVITIES.COVER_ACTIVITY.toString()
                );

        ACTIVITIES lastShowedActivity = ACTIVITIES.COVER_ACTIVITY;

        try {
            lastShowedActivity = ACTIVITIES.valueOf(activityStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (lastShowedActivity) {
            case COVER_ACTIVITY:
                showClearTask(parent, CoverActivity.class);
                break;
            case MAIN_ACTIVITY:
                showMain(parent);
                break;
            case BOOK_MARKS_ACTIVITY:
                showBookmarks(parent);
                break;
            case INTERACTIVE_ACTIVITY:
                showInteractive(parent);
                break;
            case AUTH_LK_ACTIVITY:
                showAuthLkActivity(parent);
                break;
            case LK_ACTIVITY:
                if (UserStateModel.load(parent).isAuthorized()) {
                    showLkActivity(parent);
                } else {
                    showAuthLkActivity(parent);
                }
                break;
            case THEME_QUIZ_ACTIVITY:
                showThemeQuizActivity(parent);
                break;
            case TIMELINE_ACTIVITY:
                showTimeLine(parent);
                break;
            case TIMELINE_PERSON_ACTIVITY:
                showTimeLinePerson(parent);
                break;
            case HEROES_ACTIVITY:
                showHeroes(parent);
                break;
            case PLACES_ACTIVITY:
                showMap(parent);
                break;
            case TOUR_ACTIVITY:
                showTour(parent);
                break;
            case BOOK_LIST_ACTIVITY:
                showClearTask(parent, CoverActivity.class);
                break;
            default:
                break;
        }
    }

    public static void showBookList(Activity parent) {
        showClearTask(parent, ChooseBookActivity.class);
    }

    public static void showMap(Activity parent) {
        showClearTask(parent, PlaceActivity.class);
    }

    public static void showTour(Activity parent) {
        showClearTask(parent, ToursActivity.class);
    }

    /**
     * Hands the place id to PlaceActivity, which builds its own intent.
     */
    public static void showPath(Activity parent, int placeid) {
        PlaceActivity.show(parent, placeid);
    }

    /**
     * The counter is updated before super.onStart, and onStop updates it before super.onStop, so
     * it changes at the start of each transition.
     */
    @Override
    protected void onStart() {
        Application.ActivityCounter.activityStarted(this);
        super.onStart();
    }

    /**
     * Unregisters from the EventBus registration made in onResume; the isRegistered checks in both
     * methods keep register and unregister paired across repeated resume and stop cycles.
     */
    @Override
    protected void onStop() {
        Application.ActivityCounter.activityStopped(this);
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //event received if tour completed
    public void onEventMainThread(TourCompletionEvent event) {
        // Delivered on the main thread by EventBus's onEventMainThread naming convention. It marks
        // the tour as listened, saves the state, and then posts ReloadStatusEvent so other
        // subscribers refresh from the saved state.
        UserStateModel userStateModel = UserStateModel.load(this);
        userStateModel.getUserTours().addListenTour(event.getTourID());
        userStateModel.save();

        EventBus.getDefault().post(new ReloadStatusEvent());
    }

    /**
     * Constant names are saved as strings in preferences, so renaming one makes earlier saved
     * values fail valueOf, and showCover then falls back to the cover.
     */
    private enum ACTIVITIES {
        COVER_ACTIVITY,
        MAIN_ACTIVITY,
        BOOK_MARKS_ACTIVITY,
        INTERACTIVE_ACTIVITY,
        AUTH_LK_ACTIVITY,
        LK_ACTIVITY,
        THEME_QUIZ_ACTIVITY,
        TIMELINE_ACTIVITY,
        TIMELINE_PERSON_ACTIVITY,
        HEROES_ACTIVITY,
        PLACES_ACTIVITY,
        TOUR_ACTIVITY,
        BOOK_LIST_ACTIVITY
    }

    public static void showAuthLkActivity(Activity parent) {
        showClearTask(parent, AuthLKActivity.class);
    }

    public static void showTutorial(Activity parent) {
        showClearTask(parent, TutorialActivity.class);
    }

    public static void showTimeLinePerson(Activity parent) {
        showClearTask(parent, TimeLinePersonsActivity.class);
    }

    public static void showHeroes(Activity parent) {
        showClearTask(parent, HeroesActivity.class);
    }

    public static void showCoverRightToLeft(Activity parent) {
        CoverActivity.showRightToLeft(parent);
    }

    private static void showMain(Activity parent) {
        showClearTask(parent, MainActivity.class);
    }

    private static void showBookmarks(Activity parent) {
        showClearTask(parent, BookMarksActivity.class);
    }

    private static void showInteractive(Activity parent) {
        showClearTask(parent, InteractiveActivity.class);
    }

    private static void showLkActivity(Activity parent) {
        showClearTask(parent, LKActivity.class);
    }

    private static void showStat(Activity parent) {
        showClearTask(parent, StatActivity.class);
    }

    private static void showThemeQuizActivity(Activity parent) {
        showClearTask(parent, QuizThemeActivity.class);
    }

    private static void showTimeLine(Activity parent) {
        showClearTask(parent, TimeLineActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerOpened(View view) {

    }

    /**
     * Carries out the switch chosen in onLeftMenuItemClick and logs the item's label; MI_COVER
     * logs a fixed literal instead of a string resource. An item without a case, or a close with
     * nothing stored, does nothing.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (clickedMenuItem != null) {
            switch (clickedMenuItem) {
                case MI_CHOOSE:
                    showBookSelection();
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_choose));
                    break;
                case MI_CONTENT:
                    showChapterSelection();
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_content));
                    break;
                case MI_LK:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_lk));
                    showPersonalPage();
                    break;
                case MI_ABOUT_PROJECT:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_about_project));
                    showAboutProject();
                    break;
                case MI_BOOKMARKS:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_bookmarks));
                    showBookMarks();
                    break;
                case MI_COVER:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", "ВОЙНА И МИР");
                    showCover();
                    break;
                case MI_TIMELINE:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_timeline));
                    showTimeLine();
                    break;
                case MI_QUIZ:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_quiz));
                    showThemeQuiz();
                    break;
                case MI_LIVES:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_lives));
                    showTimeLinePerson(this);
                    break;
                case MI_HEROES:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_heroes));
                    showHeroes(this);
                    break;
                case MI_READ:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.read));
                    showMain(this);
                    break;
                case MI_HELP:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_help));
                    showTutorial(this);
                    break;
                case MI_STAT:
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_stat_project));
                    showStat(this);
                    break;
                case MI_MAP: {
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.left_menu_map));
                    showMap(this);
                }
                break;
                case MI_EXC: {
                    Flurry.getInstance().lodViewEvent("MENU_ITEM_CLICKED", getString(R.string.excursions));
                    showTour(this);
                }
                break;
            }
            // Resetting here means a later close by swipe or by the toggle does not repeat the
            // navigation.
            clickedMenuItem = null;
        }
    }

    private void close() {
        finish();
    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    /**
     * Subclasses return true to keep the screen on while they are shown; it is checked once, in
     * onCreate.
     */
    protected boolean shouldDisableLock() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set right after super.onCreate, before any subclass calls setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DialogActivity.show(this);

        restAPI = new RestAPI(responseListener, this);

        if (shouldDisableLock()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Flurry.getInstance().lodViewEvent("VIEW_LOADED", getTitle().toString());

        Log.e("Debug", "onCreate intent= " + getIntent());
        // Push extras are read only from the intent that created the activity.
        onIntent(getIntent());

    }

    /**
     * Tolerates a null intent or missing extras. When the push extra is present, the dialog is
     * shown 500 ms later through a Handler made on the main thread, not during onCreate.
     */
    private void onIntent(Intent intent) {
        Log.e("Debug", "onIntent intent= " + intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(Const.PUSH_MESSAGE_EXTRA)) {
                    final String pushMessage = bundle.getString(Const.PUSH_MESSAGE_EXTRA);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPushDialog(pushMessage);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Request code 1 with RESULT_OK and a chapter id opens the reader at that chapter; the key
     * matches the one written by BookMarksActivity.showChapterInBookForResult, and the progress
     * extra is not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.hasExtra("BookState.current_chapter_id")) {
                MainActivity.showForChapter(this, data.getStringExtra("BookState.current_chapter_id"));
            }
        }
    }

    /**
     * Does not call super; going back is handled by the application stack's pop for this activity.
     */
    @Override
    public void onBackPressed() {
        Application.getInstance().getStack().pop(this);
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Log.e("Debug", "onResume pushMessage = " + pushMessage);
    }

    /**
     * Clears all of the app's notifications, then builds the dialog on the UI thread with the
     * topmost started activity from ActivityCounter as its context, which may be a different
     * activity from this one.
     */
    public void showPushDialog(final String message) {
        Log.e("Debug", "showPushDialog message = " + message);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //delete all notifications for the current app
        notificationManager.cancelAll();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(Application.ActivityCounter.getTop());
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }

    public void showToast(int messageResId) {
        Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an explicit intent for cls and leaves launching to the application stack;
     * showClearTask below has the same body.
     */
    protected static void showNoHistory(Activity parent, Class<?> cls) {
        Intent intent = new Intent(parent, cls);
        Application.getInstance().getStack().push(parent, intent);
    }

    protected static void showClearTask(Activity parent, Class<?> cls) {
        Intent intent = new Intent(parent, cls);
        Application.getInstance().getStack().push(parent, intent);
    }

}
