/*
 * Fragment whose content is driven by an injected IPresenterAuthLK. onCreate injects the presenter
 * from the FRAGMENT_AUTH_LK scope and hands it a ListenerPresenter. onCreateView binds every view
 * and then calls presenter.onCreateView, so the presenter can fill book progress and the current
 * achievement through that listener. The read and prizes buttons forward to the presenter, while
 * the achievements button navigates directly.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.lk.LKToolBar;
import com.samsung.livepagesapp.view.presenter.IPresenterAuthLK;
import com.samsung.livepagesapp.view.presenter.listener.IPresenterAuthLKListener;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

public class FragmentAuthLK extends FragmentBaseToolbar {

    /**
     * Assigned by FragmentAuthLK__MemberInjector during the scope injection in onCreate; null
     * before that.
     */
    @Inject
    IPresenterAuthLK presenter;
    private TextView tvBookAuthor;
    private TextView tvBookTitle;
    private TextView tvVolume;
    private TextView tvChapter;
    private TextView tvPart;
    /**
     * Label views for part and volume, hidden and shown together with their value views.
     */
    private View part_t;
    private View volume_t;
    private CircleImageView achieveAvatar;
    private TextView achieveName;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, or setListener would be called on a null presenter.
        ScopeHelper.getScope(ScopeEnum.FRAGMENT_AUTH_LK).inject(this);
        presenter.setListener(new ListenerPresenter());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.drawer_book_reader_auth_lk, container, false);
        // Views are assigned before presenter.onCreateView so that any listener callback it makes
        // writes into existing views rather than null fields.
        initViews(rootView);

        presenter.onCreateView();

        return rootView;
    }

    private void initViews(View container) {
        LKToolBar toolBar = container.findViewById(R.id.lkNotAuthToolBar);
        // Navigation opens the left menu drawer; the toolbar then becomes the support action bar,
        // which needs the view's context to be an AppCompatActivity.
        toolBar.setToolBarListener(() -> showLeftMenuDrawer());
        ((AppCompatActivity) container.getContext()).setSupportActionBar(toolBar);
        ((AppCompatActivity) container.getContext()).getSupportActionBar()
                .setTitle(R.string.title_activity_lk);


        tvBookAuthor = container.findViewById(R.id.bookAuthorTextView);
        tvBookTitle = container.findViewById(R.id.bookNameTextView);

        tvVolume = container.findViewById(R.id.lk_readprogress_volume_v);
        tvPart  = container.findViewById(R.id.lk_readprogress_part_v);
        tvChapter = container.findViewById(R.id.lk_readprogress_chapter_v);
        volume_t = container.findViewById(R.id.lk_readprogress_volume);
        part_t = container.findViewById(R.id.lk_readprogress_part);
        achieveAvatar = container.findViewById(R.id.lk_auth_status_avatar);

        achieveName = container.findViewById(R.id.lk_auth_status_name);

        View resumeReadButton = container.findViewById(R.id.lk_read);
        resumeReadButton.setOnClickListener((View v) -> presenter.onClickRead());

        View myPrizesButton = container.findViewById(R.id.auth_lk_prizes);
        myPrizesButton.setOnClickListener((View v) -> presenter.onClickPrizes());

        View myAchievesButton = container.findViewById(R.id.lk_auth_achieves);
        // Unlike the other two buttons, this one bypasses the presenter.
        myAchievesButton.setOnClickListener((View v) -> NavigateHelper.navigateAchievementList());
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        // Reports MI_LK as the menu entry belonging to this page.
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LK;
    }


    /**
     * Inner class, so it writes straight into the enclosing fragment's view fields; its setters
     * are only valid after initViews has run.
     */
    private class ListenerPresenter implements IPresenterAuthLKListener {
        @Override
        public void setBookInfo(String bookAuthor, String bookTitle,
                                String volume, String part, String chapter, boolean volumeVisible, boolean partVisible) {
            tvBookAuthor.setText(bookAuthor);
            tvBookTitle.setText(bookTitle);
            tvVolume.setText(volume);
            tvPart.setText(part);
            tvChapter.setText(chapter);
            // GONE removes a value and its label from layout without leaving a gap; for example,
            // volumeVisible false with partVisible true shows part and chapter only, and chapter
            // is always shown.
            tvVolume.setVisibility(volumeVisible ? View.VISIBLE : View.GONE);
            volume_t.setVisibility(volumeVisible ? View.VISIBLE : View.GONE);
            tvPart.setVisibility(partVisible ? View.VISIBLE : View.GONE);
            part_t.setVisibility(partVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public Context getContext() {
            // Returns the fragment's own context, and getString below resolves resources through
            // it.
            return FragmentAuthLK.this.getContext();
        }

        @Override
        public String getString(int resId) {
            return getContext().getString(resId);
        }

        @Override
        public void setupCurrentAchieveBlock(AchieveEntity currentAchieve) {
            if(currentAchieve != null && currentAchieve.getImage() != null) {
                // Glide is bound to the application rather than to the fragment; empty_avatar
                // shows while loading and also on error.
                Glide.with(Application.getInstance())
                        .load(currentAchieve.getImage())
                        .placeholder(R.drawable.empty_avatar)
                        .centerCrop()
                        .error(R.drawable.empty_avatar)
                        .into(achieveAvatar);
            }else{
                // A missing achievement or image resets the avatar to empty_avatar.
                achieveAvatar.setImageResource(R.drawable.empty_avatar);
            }

            // A null achievement or name leaves the previous text untouched.
            if(currentAchieve != null && currentAchieve.getName() != null){
                achieveName.setText(currentAchieve.getName());
            }
        }
    }
}
