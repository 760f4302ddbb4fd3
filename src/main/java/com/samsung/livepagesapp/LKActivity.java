/*
 * Shows the user's personal account screen, or sends the user to the sign-in screen when the
 * stored user is absent or not authorized. In the authorized case onCreate fills the views from
 * stored state: book count, the current book, reading progress, points, name, social network and
 * avatar. It also wires the buttons and creates a RestAPI whose listener reacts to server replies.
 * Logout runs as a chain: logOut, then a fresh device registration, then the registered user is
 * saved as unauthorized and the sign-in screen opens. A new avatar picked through the image
 * chooser comes back in onActivityResult, is stored locally and is uploaded through the same
 * RestAPI.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.Preferences;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.lk.LKToolBar;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.util.social.FaceBookHelper;
import com.samsung.livepagesapp.util.social.SocialHelper;
import com.samsung.livepagesapp.util.social.VKHelper;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class LKActivity  extends BaseActionBarActivityWithDrawable {
    private static final String TAG = LKActivity.class.getSimpleName();
    private LKToolBar toolBar;
    /**
     * ui component
     */
    private CallbackManager callbackManager;
    /**
     * Stays null until the authorized branch of onCreate finds it; the Picasso callback and the
     * photo result both draw into it.
     */
    private ImageView avatarImageView = null;
    /**
     * Lets the anonymous click listeners pass the activity to ChooseBookActivity.show, since
     * inside them this refers to the listener.
     */
    LKActivity instance = this;
    /**
     * Set only in the authorized branch of onCreate. Logout, profile uploads and point posting all
     * go through it, and its own listener calls it again to register the device after logout.
     */
    private RestAPI restAPI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_lk);

        /**
         * toolbar
         */
        toolBar = (LKToolBar)findViewById(R.id.lkToolBar);

        toolBar.setToolBarListener(new LKToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

        });

        setSupportActionBar(toolBar);

        toolBar.setTitle(R.string.lk_toolbar_text);


        // The stored user may be null; the check on the next line treats null the same as an
        // unauthorized user.
        UserEntity user = UserStateModel.load(getApplicationContext()).getUser();

        boolean isAutorized = user != null && user.isAuthorized() ? true : false;

        if(!isAutorized)
        {
            // Replaces this activity on the app stack with AuthLKActivity; none of the view setup
            // in the else branch runs.
            showNotAutorizedForm();
        }
        else
        {
            TextView tv = (TextView)findViewById(R.id.lk_book_count);
            tv.setText(String.valueOf(DataService.getBooks().size()));

            /**
             * display actual selected book
             */
            ImageView iv = (ImageView)findViewById(R.id.lk_book_choose);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseBookActivity.show(instance);
                }
            });

            // May equal Consts.EMPTY_BOOK_ID, which the branch further down uses to show the empty
            // layout instead of the book frame.
            int bookId = BookStateModel.getInstance(getApplicationContext()).getActualBookId();

            Book nowReading = DataService.getBook(bookId);

            TextView tv1 = (TextView)findViewById(R.id.bookAuthorTextView);

            tv1.setText(nowReading.getAuthor().toUpperCase());

            TextView tv2 = (TextView)findViewById(R.id.bookNameTextView);

            // Only the first space becomes a line break, so "WAR AND PEACE" becomes "WAR" over
            // "AND PEACE", and a one-word name stays on one line.
            String calc = nowReading.getName().toUpperCase().replaceFirst(" ","\n");

            tv2.setText(calc);


            // Created only here; onActivityResult hands every result to it so a Facebook login
            // started from this screen can complete.
            callbackManager = CallbackManager.Factory.create();

            Button3d read = (Button3d)findViewById(R.id.lk_read);

            // The chapter of the last saved reading position; it can be null, and the progress
            // block below then falls back to showing 1, 1, 1.
            Chapter _chapter = DataService.getChapter(BookStateModel.getInstance(getApplicationContext()).getLatestPos().getChapterID());

            /**
             * display layouts
             */
            FrameLayout empty = (FrameLayout)findViewById(R.id.lk_not_auth_frame_empty);
            FrameLayout notempty = (FrameLayout)findViewById(R.id.lk_not_auth_frame1);

            // With no book chosen, the placeholder frame is shown and the button opens the book
            // chooser; otherwise the book frame is shown and the button opens reading via
            // showMain.
            if(bookId == Consts.EMPTY_BOOK_ID)
            {
                empty.setVisibility(View.VISIBLE);
                notempty.setVisibility(View.GONE);
                read.setText(R.string.select_btn);
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChooseBookActivity.show(instance);
                    }
                });
            }
            else
            {
                empty.setVisibility(View.GONE);
                notempty.setVisibility(View.VISIBLE);
                read.setText(R.string.read);
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMain();
                    }
                });


            }



            /**
             * read progress info
             */

            TextView volume = (TextView)findViewById(R.id.lk_readprogress_volume_v);
            TextView part = (TextView)findViewById(R.id.lk_readprogress_part_v);
            TextView chapter = (TextView)findViewById(R.id.lk_readprogress_chapter_v);

            TextView volume_t = (TextView)findViewById(R.id.lk_readprogress_volume);
            TextView part_t= (TextView)findViewById(R.id.lk_readprogress_part);

            // The number of top-level table-of-contents nodes decides which progress rows appear.
            // With one volume the volume row is hidden, and if that volume also has exactly one
            // child the part row is hidden too; with several volumes both rows stay.
            ArrayList<TableOfContentsDescriptionEntity> level0data = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
            if(level0data.size() == 1)
            {

                volume.setVisibility(View.GONE);
                volume_t.setVisibility(View.GONE);
                if(level0data.get(0).getChildren().size() == 1)
                {
                    part.setVisibility(View.GONE);
                    part_t.setVisibility(View.GONE);
                }
            }
            // Each value is written only when non-null, so a missing volume, part or chapter
            // number leaves that view's layout text unchanged.
            if(_chapter != null)
            {
                Integer v = _chapter.getVolume();
                if(v != null)
                    volume.setText(String.valueOf(v));

                Integer p = _chapter.getPart();
                if(p != null)
                    part.setText(String.valueOf(p));

                Integer c = _chapter.getChapter();
                if(c != null)
                    chapter.setText(String.valueOf(c));
            }
            else
            {
                volume.setText("1");
                part.setText("1");
                chapter.setText("1");

            }


            View prizes = findViewById(R.id.lk_prizes);

            prizes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrizes();
                }
            });


            TextView logoutButton = (TextView) findViewById(R.id.logoutButton);
           logoutButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   onLogOut();
               }
           });

            avatarImageView = (ImageView)findViewById(R.id.avatarImageView);
            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // photo
                    onImageSelectorShow();
                }
            });

            // The base ResponseListener methods run first in each override; the extra work happens
            // only when the response reports success.
            restAPI = new RestAPI(new ResponseListener() {
                @Override
                public void onError(String error) {
                    super.onError(error);
                }

                @Override
                public void logOut(String responce) {
                    super.logOut(responce);
                    FaceBookHelper.logout();
                    VKHelper.logout();
                    restAPI.registerDevice(StringUtil.getDeviceId(Application.getInstance().getContentResolver()),DataService.getDeviceToken());

                }

                @Override
                public void onRegisterDevice(RegisterDeviceResponce response) {
                    super.onRegisterDevice(response);
                    if(response.isSuccess())
                    {
                        UserEntity entity = response.getUser();
                        entity.setAuthorized(false);
                        UserStateModel.load(getApplicationContext()).setUser(entity).save();
                        showNotAutorizedForm();

                    }
                }

                @Override
                public void UpdateProfile(UserResponce response) {
                    super.UpdateProfile(response);
                    if(response.isSuccess())
                    {
                        UserEntity user = response.getUser();
                        UserStateModel.load(getApplicationContext()).updateUserProfile(user).save();
                        TextView lk_fio = (TextView)findViewById(R.id.lk_fio);
                        lk_fio.setText(user.getProfile().getName()+" "+user.getProfile().getLastName());
                    }


                }

                @Override
                public void addPoints(PointsRespose response) {
                    super.addPoints(response);
                    if (response.isSuccess()) {


                        UserStateModel model = UserStateModel.load(getApplicationContext()).addPoints(response.getPoints().getAdded().getTotal()).clearUserAction().save();

                        TextView cover_experience = (TextView)findViewById(R.id.lk_auth_experience);
                        cover_experience.setText(String.valueOf(model.getUser().getPoints().getTotal()));
                    }

                }
            }                      , this);




            // Sends whatever user action is pending in the stored model; the server reply comes
            // back through addPoints above.
            restAPI.postUserAction(UserStateModel.load(getApplicationContext()));



            if(user != null)
            {
                if(user.getProfile() != null) {


                    TextView lk_fio = (TextView)findViewById(R.id.lk_fio);
                    lk_fio.setText(user.getProfile().getName()+" "+user.getProfile().getLastName());


                    /**
                     * social
                     */
                    TextView social = (TextView)findViewById(R.id.lk_social);

                    // Any social URL that does not contain "facebook" is labelled as VK.
                    if(user.getProfile().getSocialUrl().contains("facebook"))
                        social.setText(getString(R.string.facebook_title));
                    else
                        social.setText(getString(R.string.vk_title));
                }
                    /**
                     * display experience
                     */
                    TextView cover_experience = (TextView)findViewById(R.id.lk_auth_experience);

                    // Points are shown even when the user has no profile.
                    cover_experience.setText(String.valueOf(user.getPoints().getTotal()));
                    /**
                     * display avatar
                     */
                if(user.getProfile() != null)
                {
                    // Picasso loads the avatar only for a non-empty photo URL and shows the empty
                    // avatar placeholder while it loads.
                    if (user.getProfile().getPhoto() != null && !user.getProfile().getPhoto().isEmpty() && avatarImageView != null) {
                        Picasso.with(this).load(user.getProfile().getPhoto()).
                                placeholder(R.drawable.empty_avatar).
                                fit().
                                centerCrop().
                                into(avatarImageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                        UserEntity user = UserStateModel.load(getApplicationContext()).getUser();

                                        // Only for a new user is the downloaded avatar written to
                                        // a fixed photo.jpg and sent back as the profile photo;
                                        // existing users just see the image.
                                        if (user.isNew_user()) {

                                            String fileName = FileUtil.getDir() + "/" + "photo" + ".jpg";

                                            // The cast assumes the avatar view now holds a
                                            // BitmapDrawable, as it does after a successful
                                            // Picasso load. The file is written before the
                                            // profile that sends it.
                                            FileUtil.saveBitmapToFile(((BitmapDrawable) avatarImageView.getDrawable()).getBitmap(), fileName);

                                            // The device token here is read from the app
                                            // preferences, with an empty string as the default,
                                            // while the gallery upload path takes it from
                                            // DataService.
                                            restAPI.updateUserProfile(user.getToken(), Preferences.get().getAppPref("APP", "DeviceToken", ""), SocialHelper.getAccount(), fileName);
                                        }

                                    }

                                    @Override
                                    public void onError() {


                                    }
                                });
                    }
                }


            }


        }

    }

    /**
     * Without a connection only a toast is shown. Otherwise the stored token is sent to logOut,
     * and the rest of the sign-out happens in the listener's logOut.
     */
    private void onLogOut() {

        if (!UIHelper.isConnectedEthernet(getApplicationContext())) {
            /**
             * no connection error
             */
            Toast.makeText(getApplicationContext(), R.string.error_logout, Toast.LENGTH_SHORT).show();
        } else {
            restAPI.logOut(UserStateModel.load(getApplicationContext()).getUser().getToken());

        }

    }

    /**
     * Uses replaceTop rather than push, so going back from the sign-in screen does not return to
     * this account screen.
     */
    private void showNotAutorizedForm()
    {

        Intent intent = new Intent(this,AuthLKActivity.class);

        Application.getInstance().getStack().replaceTop(this,intent);
    }


    /**
     * Opens the prizes screen from this activity when the prizes view is tapped.
     */
    public void showPrizes()
    {
        PrizesActivity.show(this);
    }

    /**
     * vk authorization helper
     */
    private VKHelper vkHelper = new VKHelper(new VKHelper.OnAuthListener() {
        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {

        }

        @Override
        public void onError(VKError error) {

        }
    });


    /**
     * on image selector show
     */
    private void onImageSelectorShow() {
        // Builds a chooser around a local-only image GET_CONTENT request, with a gallery pick and
        // a camera capture offered as extra options. The camera is asked to start on the front
        // lens. The chooser is launched only if some activity resolves it, and its result comes
        // back under RET_TAKE_PHOTO.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");
        getIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // Setup the chooser intent
        Intent pickIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooserIntent =Intent.createChooser(getIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent,takePictureIntent });
        chooserIntent.putExtra("android.intent.extras.CAMERA_FACING",
                Camera.CameraInfo.CAMERA_FACING_FRONT);

        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(chooserIntent, DialogRequests.RET_TAKE_PHOTO);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both social SDK helpers see every result first, whatever the request code, before this
        // screen's own cases are checked.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        vkHelper.onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 1 that carries a chapter id opens MainActivity at
        // that chapter; other results for this code are ignored.
        if(requestCode == 1)
        {
            if(resultCode == Activity.RESULT_OK)
            {


                if(data.hasExtra("BookState.current_chapter_id"))
                {

                    MainActivity.showForChapter(this,data.getStringExtra("BookState.current_chapter_id"));


                }

            }
        }

        else if (requestCode == DialogRequests.RET_TAKE_PHOTO && resultCode == Activity.RESULT_OK)
        {
            // Tries to turn the returned Uri into a file path. A null or malformed Uri is caught
            // and leaves the path null, which sends control to the camera case below.
            String filename = null;

            if (data != null) {
                try {
                    filename = FileUtil.getImagePath(this, data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException iae)
                {
                    iae.printStackTrace();
                }
            }

            // With no path, the result is treated as a camera capture whose bitmap is in the
            // "data" extra. If that extra is missing too, an error toast is shown and nothing is
            // saved.
            if (filename == null || filename.equals("")) {
                // that's taking picture
                if (data == null || !data.hasExtra("data")) {
                    Toast.makeText(this,
                            getString(R.string.error_image),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // The name is the current time in milliseconds followed by "photo.jpg", so
                // repeated captures do not overwrite each other.
                String newPhotoName = new Date().getTime() + "photo" + ".jpg";
                filename = FileUtil.getDir() + "/" + newPhotoName;
                FileUtil.saveBitmapToFile(photo, filename);

            }

            // The chosen path is stored as the avatar first. The view is reloaded only if that
            // file exists, and the upload happens whenever the path is non-empty.
            UserStateModel user = UserStateModel.load(getApplicationContext());

            user.setAvatar(filename).save();

            File avatar = null;
            try
            {
                // Any exception while building the File leaves avatar null, which skips the image
                // reload but not the upload.
                avatar = new File(user.getAvatar());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(avatar != null && avatar.exists())
            Picasso.with(getApplicationContext()).
                    load(new File(user.getAvatar())).placeholder(R.drawable.empty_avatar).
                    fit().
                    centerCrop().
                    error(R.drawable.empty_avatar).

                    into(avatarImageView);

            if(filename != null && !filename.equals(""))
                restAPI.updateUserProfile(user.getUser().getToken(), DataService.getDeviceToken(), SocialHelper.getAccount(), filename);

        }

    }


    /**
     * Opens the account screen by pushing it onto the app's activity stack above the given parent.
     */
    public static void show(Activity parent)
    {
        Intent intent = new Intent(parent,LKActivity.class);

        Application.getInstance().getStack().push(parent,intent);

    }

    /**
     * Unlike show, this starts the activity directly, bypassing the app stack, and plays the
     * upward slide animations.
     */
    public static void hide(Activity parent)
    {
        Intent intent = new Intent(parent,LKActivity.class);

        parent.startActivity(intent);


        parent.overridePendingTransition(R.anim.up_activity_out_slide, R.anim.up_activity_in_slide);


    }

    /**
     * Marks the account entry as the current item in the left menu drawer.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LK;
    }


}
