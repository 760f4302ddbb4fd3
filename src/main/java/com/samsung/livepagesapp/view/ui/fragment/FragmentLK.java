/*
 * Builds the personal-account screen for a signed-in user, or hands guests off to the auth page,
 * and keeps that screen in step with the server through one RestAPI listener. initViews fills in
 * the current book, reading position, points and achievement, then fires the achievement and
 * pending-action requests whose callbacks update the views later. Logout runs as a callback chain:
 * logOut, then registerDevice, then getUserProfile, then saving the profile as unauthorized and
 * showing the auth form. Avatar selection first checks runtime permissions, then opens an image
 * chooser; onActivityResult stores the chosen path in UserStateModel and loads it into
 * avatarImageView.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.AchieveResponse;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.PointsRespose;
import com.samsung.livepagesapp.api.Entity.RegisterDeviceResponce;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.Entity.UserResponce;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.lk.LKToolBar;
import com.samsung.livepagesapp.ui.ui3d.Button3dContainer;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FragmentLK extends FragmentBaseToolbar {
    private static final String TAG = "FragmentLK";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_EXTERNAL_STORAGE = 1;
    private LKToolBar toolBar;
    FragmentLK instance = this;
    /**
     * Set only on the signed-in path; onActivityResult draws the newly chosen avatar into it.
     */
    private ImageView avatarImageView = null;
    /**
     * Created near the end of initViews for signed-in users only; its callbacks reach the views
     * through getView(), so they rely on the fragment still having a view.
     */
    private RestAPI restAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is always inflated, even when initViews immediately swaps this page for the
        // auth page.
        View view = inflater.inflate(R.layout.drawer_book_reader_lk, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        toolBar = view.findViewById(R.id.lkToolBar);

        toolBar.setToolBarListener(() -> {
            showLeftMenuDrawer();
        });
        ((AppCompatActivity) view.getContext()).setSupportActionBar(toolBar);
        ((AppCompatActivity) view.getContext()).getSupportActionBar().setTitle(R.string.title_activity_lk);
        // A null user or one not flagged as authorized counts as a guest.
        UserEntity user = UserStateModel.load(view.getContext().getApplicationContext()).getUser();
        boolean isAutorized = user != null && user.isAuthorized();
        if (!isAutorized) {
            showNotAutorizedForm();
            // Returning here means restAPI is never created, so guests trigger no server calls
            // from this screen.
            return;
        } else {
            //видоизменяем авторизированную форму
            TextView bookCountTv = view.findViewById(R.id.lk_book_count);
            ImageView bookChooseIv = view.findViewById(R.id.lk_book_choose);
            bookChooseIv.setOnClickListener(v -> {
                Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
            });
            bookCountTv.setText(String.valueOf(DataService.getBooks().size()));

            // An id of -1 means no book is in progress, which the branch below turns into the
            // empty-state frame.
            int bid = BookStateModel.getInstance(view.getContext().getApplicationContext()).getActualBookId();
            Book book = DataService.getBook(bid);
            TextView author = view.findViewById(R.id.bookAuthorTextView);
            author.setText(book.getAuthor().toUpperCase());
            TextView name = view.findViewById(R.id.bookNameTextView);
            // Only the first space becomes a line break, so "war and peace" shows as "WAR" over
            // "AND PEACE".
            name.setText(book.getName().toUpperCase().replaceFirst(" ", "\n"));

            ImageView readBtn = view.findViewById(R.id.lk_read);
            ImageView statusBtn = view.findViewById(R.id.lk_achieves);

            // The chapter comes from the latest saved reading position and may be null; the null
            // case is handled further down.
            Chapter ch = DataService.getChapter(BookStateModel.getInstance(view.getContext().getApplicationContext()).getLatestPos().getChapterID());
            FrameLayout frameEmpty = view.findViewById(R.id.lk_not_auth_frame_empty);
            FrameLayout frame = view.findViewById(R.id.lk_not_auth_frame1);

            // With no book in progress, the read button leads to the book list; otherwise it opens
            // the reading side menu.
            if (bid == -1) {
                frameEmpty.setVisibility(View.VISIBLE);
                frame.setVisibility(View.GONE);
                readBtn.setOnClickListener(v -> {
                    Application.getInstance().getNavigator().navigate(PageEnum.BOOK_LIST);
                });
            } else {
                frameEmpty.setVisibility(View.GONE);
                frame.setVisibility(View.VISIBLE);

                readBtn.setOnClickListener(v -> {
                    NavigateHelper.showReadSideMenu();
                });
            }
            statusBtn.setOnClickListener(v -> {
                NavigateHelper.navigateAchievementList();
            });
            TextView volumeValue = view.findViewById(R.id.lk_readprogress_volume_v);
            TextView partValue = view.findViewById(R.id.lk_readprogress_part_v);
            TextView chapterValue = view.findViewById(R.id.lk_readprogress_chapter_v);
            TextView volumeLabel = view.findViewById(R.id.lk_readprogress_volume);
            TextView partLabel = view.findViewById(R.id.lk_readprogress_part);

            // скрываем тома и части, если в книге они не делятся
            ArrayList<TableOfContentsDescriptionEntity> toc = BookUtils.createTOCTree(Application.getInstance().getCurrentBook().getTableOfContents());
            // A single top-level TOC entry means the book has no volumes, so volume is hidden. If
            // that entry also has only one child, parts are hidden too. A book with one volume of
            // three parts hides volume but keeps part.
            if (toc.size() == 1) {
                volumeValue.setVisibility(View.GONE);
                volumeLabel.setVisibility(View.GONE);
                if (toc.get(0).getChildren().size() == 1) {
                    partValue.setVisibility(View.GONE);
                    partLabel.setVisibility(View.GONE);
                }
            }

            // Fields that are null keep whatever the layout shows. A missing chapter shows
            // position 1/1/1.
            if (ch != null) {
                if (ch.getVolume() != null)
                    volumeValue.setText(String.valueOf(ch.getVolume()));
                if (ch.getPart() != null)
                    partValue.setText(String.valueOf(ch.getPart()));
                if (ch.getChapter() != null)
                    chapterValue.setText(String.valueOf(ch.getChapter()));
            } else {
                volumeValue.setText("1");
                partValue.setText("1");
                chapterValue.setText("1");
            }

            Button3dContainer readBook = view.findViewById(R.id.lk_reading_score);

            TextView logoutTextView = view.findViewById(R.id.logoutButton);

            readBook.setOnClickListener(v -> {
                showPrizes();
            });

            // The button is disabled after the first tap so that repeated taps don't send more
            // logout requests.
            logoutTextView.setOnClickListener((v) -> {
                onLogOut();
                logoutTextView.setEnabled(false);
            });

            avatarImageView = view.findViewById(R.id.avatarImageView);
            avatarImageView.setOnClickListener(v -> {
                onImageSelectorShow();
            });
        }
        // One listener serves every request made from this screen; each override calls super
        // first, then applies its own result.
        restAPI = new RestAPI(new ResponseListener(){
            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void logOut(String status) {
                super.logOut(status);

                String deviceId = StringUtil.getDeviceId(Application.getInstance().getContentResolver());
                String deviceToken = DataService.getDeviceToken();
                restAPI.registerDevice(deviceId,deviceToken);
            }

            @Override
            public void onRegisterDevice(RegisterDeviceResponce responce) {
                super.onRegisterDevice(responce);
                // The freshly registered user is flagged unauthorized, and its token is used to
                // fetch that user's profile.
                if(responce.isSuccess()){
                    UserEntity user = responce.getUser();
                    user.setAuthorized(false);
                    restAPI.getUserProfile(user.getToken());
                }
            }

            @Override
            public void getProfile(UserResponce userResponce) {
                super.getProfile(userResponce);
                // The fetched profile is saved as unauthorized before the page is replaced, so the
                // next load of this screen takes the guest path.
                if(userResponce.isSuccess()){
                    UserEntity userEntity = userResponce.getUser();
                    userEntity.setAuthorized(false);

                    UserStateModel.load(getContext().getApplicationContext())
                            .setUser(userEntity).save();
                    showNotAutorizedForm();
                }

            }

            @Override
            public void UpdateProfile(UserResponce userResponce) {
                super.UpdateProfile(userResponce);
                // Saves the updated profile and refreshes the name label from the returned first
                // and last name.
                if(userResponce.isSuccess()){
                    UserEntity user = userResponce.getUser();
                    UserStateModel.load(getContext().getApplicationContext()).updateUserProfile(user).save();

                    TextView fioText = getView().findViewById(R.id.lk_fio);
                    fioText.setText(user.getProfile().getName() + " " + user.getProfile().getLastName());

                }
            }

            @Override
            public void addPoints(PointsRespose responce) {
                super.addPoints(responce);
                // Adds the server-reported added total to the stored points and clears the pending
                // user actions that postUserAction sent. The label then shows the new stored
                // total.
                if(responce.isSuccess()){
                    UserStateModel userStateModel =
                            UserStateModel.load(getContext().getApplicationContext())
                                    .addPoints(responce.getPoints().getAdded().getTotal())
                                    .clearUserAction().save();


                    TextView lkscoretext = getView().findViewById(R.id.reading_score_subtitle);
                    lkscoretext.setText(String.valueOf(userStateModel.getUser().getPoints().getTotal()));
                }
            }

            @Override
            public void onGetAchieves(AchieveResponse responce) {
                super.onGetAchieves(responce);

                // Picks the last achievement in the run of actual ones: an actual entry whose
                // successor is not actual, or the final entry if it is actual. Flags [true, true,
                // false] pick index 1, and [true, true, true] pick index 2. Because && binds
                // tighter than ||, the get(i+1) check is reached only when entry i is actual and
                // not last, so the loop never reads past the end.
                for (int i = 0; i < responce.getAchievements().size(); i++) {
                    if((i == responce.getAchievements().size() - 1)
                            && responce.getAchievements().get(i).getActual() ||
                            responce.getAchievements().get(i).getActual() &&
                                    !responce.getAchievements().get(i+1).getActual()){
                        // сэйвим полученное достижение
                        UserStateModel.load(getContext()).setNewAchieve(responce.getAchievements().get(i)).save();
                        // вешаем достижение
                        setupCurrentAchieveBlock(getView(), responce.getAchievements().get(i));
                        // Stops at the first match, so only one achievement is saved and shown.
                        break;
                    }
                }
            }
        }, view.getContext());

        // Defaults to 0 when the profile or its read-book count is missing.
        int booksReadCount = 0;
        if(user.getProfile() != null && user.getProfile().getReadedBooks() != null){
            booksReadCount = user.getProfile().getReadedBooks();
        }

        if(UserStateModel.load(view.getContext()).getUser().getProfile() != null &&
                UserStateModel.load(view.getContext()).getUser().getProfile().getAchieve() != null){
            // если модель знает сколько прочитали и уровень такой же, что и с сервера, то achive'и сами себя проставят
            AchieveEntity achieve = UserStateModel.load(view.getContext()).getUser().getProfile().getAchieve();
            // The cached achievement is reused only when it was computed for the same read-book
            // count. For example, a cached count of 3 against a profile count of 4 asks the server
            // again, and onGetAchieves fills in the block.
            if(booksReadCount == achieve.getCountReadBook()) {
                setupCurrentAchieveBlock(view, achieve);
            }
            else {
                // если не знает, то запросим для неё значение с сервака
                restAPI.getAchieves(booksReadCount, user.getToken(), DataService.getDeviceToken());
            }
        } else {
            // если не знает, то запросим для неё значение с сервака
            restAPI.getAchieves(booksReadCount, user.getToken(), DataService.getDeviceToken());
        }

        // проверить, есть ли сохраняшки не отправленные на сервак
        UserStateModel userStateModel = UserStateModel.load(view.getContext().getApplicationContext());
        // Sends any stored but unsent user actions; a successful reply arrives in addPoints, which
        // clears them.
        restAPI.postUserAction(userStateModel);

        if (user != null) {
            //восстанавливаем данные
            if (user.getProfile() != null) {
                TextView fio = view.findViewById(R.id.lk_fio);
                fio.setText(user.getProfile().getName() + " " + user.getProfile().getLastName());
            }
            TextView score = view.findViewById(R.id.reading_score_subtitle);
            // Shows the locally stored points total; addPoints may overwrite it once the server
            // replies.
            score.setText(String.valueOf(user.getPoints().getTotal()));

        }
    }

    /**
     * Without a connection only a toast is shown. Otherwise the logout request starts the callback
     * chain in the restAPI listener.
     */
    private void onLogOut() {
        // проверим есть ли соединение, иначе выведем сообщение
        if (!UIHelper.isConnectedEthernet(getContext().getApplicationContext())) {
            Toast.makeText(getContext().getApplicationContext(), R.string.error_logout, Toast.LENGTH_SHORT).show();
        } else {
            // если есть возможность выходить, отправим данные на сервер
            restAPI.logOut(UserStateModel.load(getContext().getApplicationContext()).getUser().getToken());
        }
    }

    //попросить авторизовываться чел
    private void showNotAutorizedForm() {
        // Replaces the top page rather than pushing a new one, so the guest does not return to
        // this account page.
        Application.getInstance().getNavigator().replaceTop(PageEnum.AUTH_LK);
    }

    public void showPrizes() {
        Application.getInstance().getNavigator().navigate(PageEnum.PRIZES);
    }

    private void onImageSelectorShow() {
        // From API 23 dangerous permissions must be granted at runtime; earlier versions grant
        // them at install.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionAndRequestIfPossible();
        } else {
            takePicture();
        }
    }

    private void checkPermissionAndRequestIfPossible() {
        // If any of the three permissions is missing, all three are requested, and the answer
        // arrives in onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                    },
                    PERMISSION_EXTERNAL_STORAGE
            );
        } else
            takePicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_EXTERNAL_STORAGE:
            {
                // takePicture runs only when the first two results, write and read storage, are
                // granted; a denial leaves the screen unchanged.
                if (permissions != null
                        && grantResults != null
                        && permissions.length > 0
                        && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    takePicture();
            }
            break;
        }
    }

    private void takePicture() {
        // The chooser's main intent picks a local image by content type. The gallery pick and the
        // camera capture are offered as extra initial choices.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");

        Intent chooser = Intent.createChooser(intent, "Select Image");
        chooser.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{gallery, captureIntent});
        chooser.putExtra("android.intent.extras.CAMERA_FACING", 1);

        // Starting only when some activity resolves the chooser avoids an
        // ActivityNotFoundException; otherwise nothing happens.
        if (chooser.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(chooser, DialogRequests.RET_TAKE_PHOTO);
        }
    }

    private void setupCurrentAchieveBlock(View view, AchieveEntity achieve){
        // Called both for a cached achievement and for one just received from the server. The
        // empty avatar serves as both placeholder and error image.
        final CircleImageView imageView = view.findViewById(R.id.lk_status_avatar);
        TextView acheiveName = view.findViewById(R.id.lk_status_name);

        Glide
                .with(view.getContext().getApplicationContext())
                .load(achieve.getImage())
                .placeholder(R.drawable.empty_avatar)
                .centerCrop()
                .error(R.drawable.empty_avatar)
                .into(imageView);
        acheiveName.setText(achieve.getName());
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        // Marks the account entry as the active item in the left menu drawer.
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LK;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result on this request code that carries a chapter id opens the reader at that
        // chapter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("BookState.current_chapter_id"))
                NavigateHelper.showRead(data.getStringExtra("BookState.current_chapter_id"));
        } else if (requestCode == DialogRequests.RET_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // First tries to turn the returned content Uri into a file path; a null or illegal Uri
            // leaves the path null.
            String path = null;
            if (data != null)
                try {
                    Uri selectedUri = data.getData();
                    path = FileUtil.getImagePath(getContext(), selectedUri);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    path = null;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    path = null;
                }
            // When no path could be resolved, the camera's "data" bitmap extra is the fallback. It
            // is saved as a jpg named by the current time in milliseconds followed by "photo.jpg".
            // With neither path nor bitmap, an error toast is shown and nothing is stored.
            if (path == null || path.equals("")) {
                if (data == null || !data.hasExtra("data")) {
                    String errorMessage = getString(R.string.error_image);
                    HelperPopup.showToast(errorMessage);
                    return;
                }
                Bitmap imagefile = (Bitmap) data.getExtras().get("data");
                String name = new Date().getTime() + "photo" + ".jpg";
                path = FileUtil.getDir() + "/" + name;
                FileUtil.saveBitmapToFile(imagefile, path);
            }
            //reload image
            UserStateModel u = UserStateModel.load(getContext().getApplicationContext());
            u.setAvatar(path).save();
            File f = null;
            try {
                f = new File(u.getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (f != null && f.exists())
                Glide.with(getContext().getApplicationContext()).
                        load(new File(u.getAvatar())).
                        placeholder(R.drawable.empty_avatar).
                        centerCrop().
                        error(R.drawable.empty_avatar).
                        into(avatarImageView);
        }
    }
}
