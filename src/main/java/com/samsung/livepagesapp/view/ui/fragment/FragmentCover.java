/*
 * Shows a book's cover screen. It inflates the cover layout, connects its buttons and toolbar to
 * an injected cover presenter, and receives data back from that presenter through a private
 * listener. onCreate injects the presenter from the FRAGMENT_COVER scope and registers the
 * listener before any view exists. initViews then assigns every view field the listener writes to,
 * and only after that calls onViewCreated on the presenter. The listener fills the book text
 * fields, toggles the progress bar and opens an achievement overlay whose avatar is loaded with
 * Glide.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.ui.cover.CoverToolBar;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.view.presenter.IPresenterCover;
import com.samsung.livepagesapp.view.presenter.IPresenterCoverListener;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

public class FragmentCover extends FragmentBaseToolbar {
    /**
     * Set through FragmentCover__MemberInjector when onCreate injects the fragment. onCreate uses
     * it on the very next line, so injection has to succeed first.
     */
    @Inject IPresenterCover presenterCover;

    /**
     * Overlay shown by showNewAchieveDialog and hidden again by its close icon; its starting
     * visibility comes from the layout.
     */
    private View achieveDialog;

    private TextView tvCoverExperience;
    private TextView tvPosition;
    private TextView tvWriter;
    private TextView tvBookname;
    private TextView tvReadType;
    private View vBage;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the next line, which dereferences presenterCover.
        ScopeHelper.getScope(ScopeEnum.FRAGMENT_COVER).inject(this);
        presenterCover.setListener(new ListenerPresenter());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.drawer_book_reader_cover, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        progressBar = view.findViewById(R.id.progress_bar);
        achieveDialog = view.findViewById(R.id.firstAchieveDialog);

        CoverToolBar coverToolBar = view.findViewById(R.id.coverToolBar);
        // The toolbar's callback opens the left menu drawer for this screen.
        coverToolBar.setToolBarListener(() -> {
            this.showLeftMenuDrawer();
        });
        ((AppCompatActivity)getActivity()).setSupportActionBar(coverToolBar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().
                setTitle(R.string.title_activity_cover);

        tvCoverExperience = view.findViewById(R.id.cover_experience);
        tvPosition = view.findViewById(R.id.coverReadingPos);
        tvWriter = view.findViewById(R.id.bookAuthorTextView);
        tvBookname = view.findViewById(R.id.bookNameTextView);
        tvReadType = view.findViewById(R.id.coverReadingSelect);
        vBage = view.findViewById(R.id.bage);

        view.findViewById(R.id.mainActivityButton).setOnClickListener(v -> {
            presenterCover.onClickRead();
        });
        view.findViewById(R.id.interactiveActivityButton).setOnClickListener(v -> {
            presenterCover.onClickIneractive();
        });

        view.findViewById(R.id.cover_help).setOnClickListener(v -> {
            presenterCover.onCLickHelp();
        });
        view.findViewById(R.id.cover_about).setOnClickListener(v -> {
            presenterCover.onClickAbout();
        });
        view.findViewById(R.id.cover_lk).setOnClickListener(v -> {
            presenterCover.onClickLK();
        });
        view.findViewById(R.id.lk_book_choose).setOnClickListener(v -> {
            presenterCover.onClickBookChoose();
        });
        // Called last so every field used by ListenerPresenter is already assigned when the
        // presenter starts pushing data.
        presenterCover.onViewCreated();
    }

    /**
     * Tells the left menu drawer which entry to mark as the current screen.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_COVER;
    }

    /**
     * A non-static inner class, so its callbacks can reach the fragment's view fields and
     * getView(); the presenter holding it also keeps the fragment reachable.
     */
    private class ListenerPresenter implements IPresenterCoverListener {
        @Override
        public void showPoints(String points){
            tvCoverExperience.setText(points);
        }

        @Override
        public void setBookMeta(String author, String bookName, int textColor, boolean bage, String readingType, String readingPos){
            tvWriter.setText(author);
            tvBookname.setText(bookName);
            tvBookname.setTextColor(textColor);
            // INVISIBLE instead of GONE keeps the badge's layout space reserved whether it is
            // shown or not.
            vBage.setVisibility(bage ? View.VISIBLE: View.INVISIBLE);
            tvReadType.setText(readingType);
            tvPosition.setText(readingPos);
        }

        @Override
        public void showProgress(boolean show){
            // GONE collapses the bar's space when hidden, unlike the badge above.
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showNewAchieveDialog(String persName, String stimulation, String avatarLink){
            // Returns early when the fragment has no view, for example before onCreateView or
            // after onDestroyView, because every lookup below goes through getView().
            if(getView() == null) return;

            TextView tvPersName = getView().findViewById(R.id.tvPersName);
            TextView tvStimulation = getView().findViewById(R.id.tvNewAchieveBookStimulation);
            CircleImageView avatarImageView = getView().findViewById(R.id.ivNewAchieveAvatar);
            ImageView ivHideDialog = getView().findViewById(R.id.ivClose);
            Button3d btnMyAchieves = getView().findViewById(R.id.btnMyAchieves);

            tvPersName.setText(persName);
            tvStimulation.setText(stimulation);
            setPersonageAvatar(avatarLink, avatarImageView);

            // Click listeners are reassigned each time the dialog is shown, replacing the earlier
            // ones rather than adding to them.
            ivHideDialog.setOnClickListener(view -> {
                achieveDialog.setVisibility(View.GONE);
            });
            btnMyAchieves.setOnClickListener(view -> {
                NavigateHelper.navigateAchievementList();
            });
            achieveDialog.setVisibility(View.VISIBLE);
        }

    }
    private void setPersonageAvatar(String url, ImageView imageView){
        // A null or empty link leaves the image view untouched, so it keeps whatever image it
        // showed before; otherwise Glide shows the placeholder until the load finishes.
        if(url == null || url.isEmpty()) return;
        Glide.with(this)
        .load(url)
        .placeholder(R.drawable.bg_personage_achieve_inactive)
        .into(imageView);
    }

}
