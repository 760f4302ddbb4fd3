/*
 * Shows the about screen inside the drawer-enabled base activity, with the toolbar's navigation
 * button opening the left menu drawer.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.ui.about.AboutToolBar;

public class AboutScreen extends BaseActionBarActivityWithDrawable {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_about);

        AboutToolBar toolBar = (AboutToolBar) findViewById(R.id.about_toolbar);
        toolBar.setToolBarListener(new AboutToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                AboutScreen.this.showLeftMenuDrawer();
            }
        });
        toolBar.setTitle(R.string.about_title);
    }

    public static void show(final Activity parent) {
        Intent intent = new Intent(parent, AboutScreen.class);
        // Opened by pushing onto the application's activity stack instead of calling startActivity
        // directly, so the stack keeps its record of open screens.
        Application.getInstance().getStack().push(parent, intent);
    }
}
