/*
 * Page listing the current user's achievements. Building the view reads the saved user, fills
 * avatar, name and read-book count, then asks RestAPI for achievements using that count, the
 * user's token and the device token. The answer arrives through responseListener, which builds the
 * RecyclerView adapter only on success. The toolbar also becomes the activity's support action
 * bar, so the host must be an AppCompatActivity.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.AchieveEntity;
import com.samsung.livepagesapp.api.Entity.AchieveResponse;
import com.samsung.livepagesapp.api.Entity.UserEntity;
import com.samsung.livepagesapp.api.ResponseListener;
import com.samsung.livepagesapp.api.RestAPI;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.ui.achieves.AchieveAdapter;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;

import java.util.ArrayList;

public class FragmentAchievesList extends FragmentBaseToolbar {

    private RestAPI api;
    private UserEntity user;
    private ImageView avatarImageView;
    private RecyclerView achievesList;
    private AchieveAdapter adapter;

    /**
     * A failed response is ignored, so the list simply stays empty.
     */
    private final ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onGetAchieves(AchieveResponse achieves) {
            super.onGetAchieves(achieves);
            if (achieves.isSuccess())
                initList(achieves.getAchievements());
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.drawer_book_reader_achieves, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View container) {
        TimeLineToolBar timeLineToolBar = container.findViewById(R.id.achievesToolBar);
        timeLineToolBar.showHideCalendar(true);
        timeLineToolBar.setAchieveIcon();
        timeLineToolBar.setToolBarListener(new TimeLineToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }

            @Override
            public void onShowCalendar() {
                timeLineToolBar.showHideCalendar(false);
            }
        });

        ((AppCompatActivity) getActivity()).setSupportActionBar(timeLineToolBar);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(R.string.my_status);


        avatarImageView = container.findViewById(R.id.ivUserAvatar);
        TextView nameView = container.findViewById(R.id.tvFullName);
        TextView achieveListTitle = container.findViewById(R.id.tvReadBookCount);
        achievesList = container.findViewById(R.id.rvAchieves);

        // The loaded user is used without a null check, so a saved user must exist before this
        // page opens.
        user = UserStateModel.load(getContext().getApplicationContext()).getUser();
        setAvatar();

        // All three values must be non-null to show first name and last name on two lines;
        // otherwise the generic current-user title is shown.
        if (user.getProfile() != null && user.getProfile().getName() != null && user.getProfile().getLastName() != null)
            nameView.setText(user.getProfile().getName() + "\n" + user.getProfile().getLastName());
        else
            nameView.setText(R.string.current_user_title);

        // Without a profile the count stays 0; for example, a profile with 3 read books shows the
        // read_book_count text followed by " 3", and the same 3 is sent with the achievements
        // request.
        int readCount = 0;
        if (user.getProfile() != null)
            readCount = user.getProfile().getReadedBooks();
        achieveListTitle.setText(getString(R.string.read_book_count) + " " + readCount);

        api = new RestAPI(responseListener, getContext());
        api.getAchieves(readCount, user.getToken(), DataService.getDeviceToken());
    }

    private void initList(ArrayList<AchieveEntity> achieves) {
        // A new adapter is created for each successful response, replacing any earlier one.
        adapter = new AchieveAdapter(achieves, getContext());
        achievesList.setAdapter(adapter);
        achievesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void setAvatar() {
        // The photo is loaded only when its URL is non-empty and the avatar view exists; otherwise
        // the layout's own image stays, and empty_avatar shows while Glide loads.
        if (user.getProfile() != null && user.getProfile().getPhoto() != null &&
                !user.getProfile().getPhoto().isEmpty() && avatarImageView != null) {
            Glide.with(this).load(user.getProfile().getPhoto())
                    .placeholder(R.drawable.empty_avatar).centerCrop().into(avatarImageView);
        }
    }
}
