/*
 * Account screen for a user who has not yet signed in. It shows the saved points, the book being
 * read and the reading position. On creation it loads the saved user, and if that user is already
 * authorized it hands off to LKActivity. Facebook and VK login both end in onSuccessSocial, which
 * registers the social account on the server with the saved user's token. The RestAPI listener
 * then stores the returned user and, for an existing user, fetches the profile before opening
 * LKActivity. onActivityResult must forward results to both login SDKs, or their callbacks never
 * fire.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.entity.Account;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.lk.LKToolBar;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.util.social.FaceBookHelper;
import com.samsung.livepagesapp.util.social.SocialHelper;
import com.samsung.livepagesapp.util.social.VKHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;

public class AuthLKActivity extends BaseActionBarActivityWithDrawable {
    /**
     * Holds the activity so the anonymous click listener can pass it to ChooseBookActivity.show.
     */
    private AuthLKActivity instance = this;
    /**
     * Created in onCreate, handed to FaceBookHelper.login, and fed every activity result in
     * onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Kept as a field because the registration callback calls getUserProfile on this same
     * instance.
     */
    private RestAPI restAPI;
    /**
     * Snapshot loaded once in onCreate and not refreshed afterwards; its token is what
     * registerSocial sends.
     */
    private UserEntity user;
    /**
     * VK errors are ignored here; a new token takes the same server registration path as a
     * Facebook login.
     */
    private VKHelper vkHelper = new VKHelper(new VKHelper.OnAuthListener() {
        @Override
        public void onError(VKError error) {
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            onSuccessSocial();
        }
    });

    private LKToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_auth_lk);

        toolBar = (LKToolBar) findViewById(R.id.lkNotAuthToolBar);
        toolBar.setToolBarListener(new LKToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                AuthLKActivity.this.showLeftMenuDrawer();
            }
        });
        toolBar.setTitle(R.string.lk_toolbar_text);
        setSupportActionBar(toolBar);

        callbackManager = CallbackManager.Factory.create();

        user = UserStateModel.load(getApplicationContext()).getUser();

        boolean isAutorized = (user != null) && user.isAuthorized();
        // An already authorized user is sent to LKActivity, which replaces this screen on the
        // stack; the rest of onCreate still runs.
        if (isAutorized) {
            closeAndShowLk();
        }

        // With no saved user the counter shows 0.
        int point = (user == null) ? 0 : user.getPoints().getTotal();
        TextView cover_experience = (TextView) findViewById(R.id.lk_noauth_experience);
        cover_experience.setText(String.valueOf(point));

        View facebookButton = findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown and no login is started; the VK
                // button does the same check.
                if(!UIHelper.isConnectedEthernet(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.error_ethernet, Toast.LENGTH_SHORT).show();
                } else {
                    FaceBookHelper.login(AuthLKActivity.this, callbackManager, new FaceBookHelper.OnLoginResultListener() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            super.onSuccess(loginResult);
                            onSuccessSocial();
                        }
                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }
                        @Override
                        public void onError(FacebookException e) {
                            super.onError(e);
                            // The SDK message is put into the error_auth format, and the Facebook
                            // session is logged out so a later attempt starts fresh.
                            String _message = String.format(AuthLKActivity.this.getString(R.string.error_auth), e.getMessage());
                            showToast(_message);
                            FaceBookHelper.logout();
                        }
                    });
                }
            }
        });
        View vkButton = findViewById(R.id.vkButton);
        vkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIHelper.isConnectedEthernet(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.error_ethernet, Toast.LENGTH_SHORT).show();
                } else {
                    vkAuth();
                }
            }
        });

        Book nowReading = DataService.getBook(BookStateModel.getInstance(getApplicationContext()).getActualBookId());
        TextView tv = (TextView)findViewById(R.id.bookAuthorTextView);
        tv.setText(nowReading.getAuthor().toUpperCase());
        tv = (TextView)findViewById(R.id.bookNameTextView);
        // Only the first space becomes a line break, so a name "A B C" is shown as "A" over "B C".
        String calc = nowReading.getName().toUpperCase().replaceFirst(" ", "\n");
        tv.setText(calc);

        TextView volume = (TextView) findViewById(R.id.lk_readprogress_volume_v);
        TextView part = (TextView) findViewById(R.id.lk_readprogress_part_v);
        TextView chapter = (TextView) findViewById(R.id.lk_readprogress_chapter_v);

        TextView volume_t = (TextView) findViewById(R.id.lk_readprogress_volume);
        TextView part_t = (TextView) findViewById(R.id.lk_readprogress_part);
        TextView chapter_t = (TextView) findViewById(R.id.lk_readprogress_chapter);

        // The chapter comes from the latest saved reading position and may be null; the else
        // branch below handles that.
        Chapter _chapter = DataService.getChapter(BookStateModel.getInstance(getApplicationContext()).getLatestPos().getChapterID());

        // The number of top-level table-of-contents entries decides which rows are shown. One
        // entry hides the volume row. If that entry also has exactly one child, the part row is
        // hidden too. With two or more entries, all rows stay.
        ArrayList<TableOfContentsDescriptionEntity> level0data = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());

        if(level0data.size()==1){
            volume.setVisibility(View.GONE);
            volume_t.setVisibility(View.GONE);
            if(level0data.get(0).getChildren().size()==1){
                part.setVisibility(View.GONE);
                part_t.setVisibility(View.GONE);
            }
        }

        // Null fields keep whatever text the layout already has; with no chapter at all, every row
        // shows 1.
        if(_chapter!=null){
            Integer v = _chapter.getVolume();
            if(v!=null){
                volume.setText(String.valueOf(v));
            }

            Integer p = _chapter.getPart();
            if(p!=null){
                part.setText(String.valueOf(p));
            }

            Integer c = _chapter.getChapter();
            if(c!=null){
                chapter.setText(String.valueOf(c));
            }
        }else{
            volume.setText("1");
            part.setText("1");
            chapter.setText("1");
        }

        View read = findViewById(R.id.lk_read);
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no book chosen, the button opens book selection; otherwise it opens the
                // reader through showMain.
                if (BookStateModel.getInstance(getApplicationContext()).getActualBookId() == Consts.EMPTY_BOOK_ID) {
                    ChooseBookActivity.show(instance);
                }
                else{
                    showMain();
                }
            }
        });
        ImageView prize = (ImageView) findViewById(R.id.lk_about_exp);
        prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrizes();
            }
        });
    }

    private void vkAuth() {
        vkHelper.authorize(this);
    }

    /**
     * Runs after either social login succeeds; the listener callbacks below continue the flow
     * asynchronously.
     */
    private void onSuccessSocial() {
        restAPI = new RestAPI(new ResponseListener(){
            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSocialRegister(UserResponce response) {
                super.onSocialRegister(response);
                try {
                // On success the returned user is marked authorized and saved before branching on
                // whether the server just created it.
                if (response.isSuccess()) {
                    UserEntity answer = response.getUser();
                    answer.setAuthorized(true);
                    UserStateModel.load(getApplicationContext()).setUser(answer).save();
                    // A new user gets the social account's data merged into the saved profile and
                    // goes straight to the account screen. An existing user needs a profile
                    // request first, and the getProfile callback finishes the hand-off.
                    if (answer.isNew_user()) {
                        UserStateModel.load(getApplicationContext()).mergeUserProfile(SocialHelper.getAccount()).save();
                        closeAndShowLk();
                    } else {
                        restAPI.getUserProfile(answer.getToken());
                    }
                } else {
                    String _message = String.format(AuthLKActivity.this.getString(R.string.error_auth), response.getError().toString());
                    showToast(_message);
                    FaceBookHelper.logout();
                    VKHelper.logout();
                }
                } catch (Exception e) {
                    String _message = String.format(AuthLKActivity.this.getString(R.string.error_auth), response.getError().toString());
                    showToast(_message);
                    FaceBookHelper.logout();
                    VKHelper.logout();
                }
            }

            @Override
            public void getProfile(UserResponce response) {
                super.getProfile(response);
                // A failed profile fetch leaves this screen open without any message.
                if (response.isSuccess()) {
                    UserStateModel.load(getApplicationContext()).updateUserProfile(response.getUser()).save();
                    closeAndShowLk();
                }
            }
        }, AuthLKActivity.this);

        // Account details for the registration come from SocialHelper after the SDK login.
        Account account = SocialHelper.getAccount();

        // Registration links the social account to the existing server user, so it needs that
        // user's token; without one only a toast is shown.
        if(user != null && user.getToken() != null) {
            restAPI.registerSocial(account.getId(), account.getStringType(), account.getSocialUrl(), user.getToken());
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_auth_token), Toast.LENGTH_SHORT).show();
        }
    }
    private void closeAndShowLk() {
        Intent intent = new Intent(this, LKActivity.class);
        // replaceTop swaps this screen out, so going back does not return to the sign-in screen.
        Application.getInstance().getStack().replaceTop(this, intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app-event activation is paired with deactivation in onPause.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs receive every result; each acts only on its own login requests.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        vkHelper.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 that carries a chapter id opens the reader at that chapter.
        if (requestCode == 1 &&
                resultCode == RESULT_OK &&
                data.hasExtra("BookState.current_chapter_id")) {
            MainActivity.showForChapter(this, data.getStringExtra("BookState.current_chapter_id"));
        }
    }

    public static void show(final Activity parent)  {
        Intent intent = new Intent(parent, AuthLKActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

    public void showPrizes() {
        PrizesActivity.show(this);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LK;
    }
}
