/*
 * Static about-project page: it inflates its layout, titles the AboutToolBar, and lets the
 * toolbar's navigation button open the left menu drawer.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.about.AboutToolBar;

public class FragmentAbout extends FragmentBaseToolbar {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.drawer_book_reader_about, container, false);

        AboutToolBar aboutToolBar = rootView.findViewById(R.id.about_toolbar);
        aboutToolBar.setToolBarListener(new AboutToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });
        aboutToolBar.setTitle(R.string.title_activity_about_project);

        return rootView;
    }
}
