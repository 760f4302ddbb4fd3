/*
 * Robolectric tests of the personal cabinet pages, run against a local server that is started and
 * stopped around each test. Without a server sign-in, the cover's cabinet button leads to AUTH_LK.
 * openLk first registers the device and binds a social account over RestAPI, then queues an
 * offline action, so the button leads to LK and the action is sent when it opens. The tests check
 * texts, points, logout, the avatar pick, and the achievements and prizes pages.
 */
package com.samsung.livepagesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.host.AppHost;
import com.samsung.livepagesapp.server.LocalServer;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.view.PageEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CabinetTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** This device's user signs in on the server through a social network before the app starts. */
    private static void authoriseOnServer() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous listener hand the token out, since a captured local
        // must be effectively final.
        String[] token = new String[1];
        AppHost.setWifi(true);
        RestAPI api = new RestAPI(new ResponseListener() {
            @Override
            public void onRegisterDevice(RegisterDeviceResponce response) {
                token[0] = response.getUser().getToken();
            }
        }, context);
        api.registerDevice(StringUtil.getDeviceId(context.getContentResolver()), "");
        // token[0] is filled only once the reply is handled, which this wait allows for;
        // registerSocial needs that token.
        AppHost.waitForUser();
        // Binds a social account to the device's token; openLk relies on this to reach LK rather
        // than AUTH_LK.
        api.registerSocial("vk", "1", "https://vk.example/id1", token[0]);
        AppHost.waitForUser();
    }

    /** Authorised, with an action made offline not yet sent: the cabinet is the LK page. */
    private static Activity openLk() throws Exception {
        authoriseOnServer();
        Activity activity = AppDriver.startToCover();
        // Recorded locally after startup and before the cabinet opens, so it is still pending when
        // LK opens; the LK test counts its 2 points.
        UserStateModel.load().addCountOfSharingGeneralInformation("1").save();
        AppDriver.tap(R.id.cover_lk);
        assertEquals(PageEnum.LK, AppDriver.top());
        return activity;
    }

    @Test
    public void cabinetShowsTheReadingPositionAndTheCurrentAchievement() throws Exception {
        // There is no server sign-in here, so the cover button leads to AUTH_LK, not LK.
        AppDriver.startToCover();
        AppDriver.tap(R.id.cover_lk);
        assertEquals(PageEnum.AUTH_LK, AppDriver.top());
        assertEquals("MIRA TALEN", AppDriver.text(R.id.bookAuthorTextView));
        assertEquals("THE\nSALT ROAD", AppDriver.text(R.id.bookNameTextView));
        assertEquals("1", AppDriver.text(R.id.lk_readprogress_chapter_v));
        assertEquals("Newcomer", AppDriver.text(R.id.lk_auth_status_name));
        assertNotNull(AppDriver.find(R.id.lk_auth_achieves));
        assertNotNull(AppDriver.find(R.id.auth_lk_prizes));
    }

    @Test
    public void authorisedTheCabinetGivesWayToLkWithPointsAfterSendingPendingActions() throws Exception {
        openLk();
        // appDownload 10 + appOpen 1 at the start, commonSharing 2 sent on opening
        assertEquals("13", AppDriver.text(R.id.reading_score_subtitle));
        // The stored total matches the shown one and the pending list is empty, so the action
        // reached the server rather than only being queued.
        assertEquals(13, UserStateModel.load().getUser().getPoints().getTotal());
        assertTrue(UserStateModel.load().getUserActions().isEmpty());
        assertEquals("Newcomer", AppDriver.text(R.id.lk_status_name));
        assertEquals("2", AppDriver.text(R.id.lk_book_count));
        // The social account's names, from the server.
        assertEquals("Anna Sorel", AppDriver.text(R.id.lk_fio));
    }

    @Test
    public void logoutUnauthorisesOnTheServerAndReturnsToTheCabinet() throws Exception {
        openLk();
        AppDriver.tap(R.id.logoutButton);
        // Logout changes both the page and the saved authorised flag, while the status stays at
        // the first level.
        assertEquals(PageEnum.AUTH_LK, AppDriver.top());
        assertFalse(UserStateModel.load().isAuthorized());
        assertEquals("Newcomer", AppDriver.text(R.id.lk_auth_status_name));
    }

    @Test
    public void avatarFromTheCameraIsSavedLocallyAndNoDataGetsTheImageError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted before the app starts, so a permission check
        // on the tap's path passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A chooser activity with a matching default-category filter is registered, so the app's
        // ACTION_CHOOSER intent resolves in Robolectric's package manager.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        Activity activity = openLk();
        AppDriver.tap(R.id.avatarImageView);
        // The picker is started for a result; its intent is needed to send a result back to that
        // same request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        // A camera that returns no data gets the image error.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppHost.waitForUser();
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        AppDriver.tap(R.id.avatarImageView);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // The bitmap goes in the data extra, where a camera result carries its thumbnail; an 8x8
        // image is enough to write a non-empty file.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, photo);
        AppHost.waitForUser();
        // The saved avatar path must name a file with content, so the bitmap was really written.
        assertTrue(new File(UserStateModel.load().getAvatar()).length() > 0);
    }

    @Test
    public void achievementsListTheServersOnesActualAndGreyed() throws Exception {
        AppDriver.startToCover();
        AppDriver.tap(R.id.cover_lk);
        AppDriver.tap(R.id.lk_auth_achieves);
        assertEquals(PageEnum.ACHIEVEMENT_LIST, AppDriver.top());
        assertNull("the medal has no calendar word", AppDriver.find(R.id.showCalendarWord));
        // A new device's profile has no names: the name line reads the generic title.
        AppDriver.assertWhole(AppDriver.find(R.id.tvFullName));
        assertEquals("Reader", AppDriver.text(R.id.tvFullName));
        RecyclerView list = (RecyclerView) AppDriver.find(R.id.rvAchieves);
        // Three achievements come from the server: the first is current and shows its quote, the
        // second is greyed and shows its book count with no quote.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Newcomer", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lQuotationContainer).getVisibility());
        assertEquals("1 book", ((TextView) list.getChildAt(1).findViewById(R.id.tvBookCountTitle)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.lQuotationContainer).getVisibility());
    }

    @Test
    public void prizesShowTheAssetPageOfTheLanguage() throws Exception {
        AppDriver.startToCover();
        AppDriver.tap(R.id.cover_lk);
        AppDriver.tap(R.id.auth_lk_prizes);
        assertEquals(PageEnum.PRIZES, AppDriver.top());
        assertEquals("My prizes", AppDriver.text(R.id.title));
        WebView page = (WebView) AppDriver.find(R.id.web_prizes);
        // With English chosen at start, the prizes page loads this asset file; the shadow records
        // the URL without rendering it.
        assertEquals("file:///android_asset/html/prizes.htm", shadowOf(page).getLastLoadedUrl());
    }
}
