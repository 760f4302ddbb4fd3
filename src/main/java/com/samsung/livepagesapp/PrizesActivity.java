/*
 * Shows a prizes page loaded from the app's bundled HTML assets on a screen with a drawer, and a
 * toolbar whose navigation button opens the left menu. The tablet or phone version of the page is
 * picked when the screen is created.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.ui.prizes.PrizesToolBar;
import com.samsung.livepagesapp.util.UIHelper;

public class PrizesActivity extends BaseActionBarActivityWithDrawable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_book_reader_prize);

        PrizesToolBar toolBar = (PrizesToolBar) findViewById(R.id.prizes_toolbar);
        toolBar.setToolBarListener(new PrizesToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });


        WebView webHelp = (WebView) findViewById(R.id.web_prizes);
        webHelp.setBackgroundColor(Color.parseColor("#ffffff"));
        // Tablets get prizes_tab.htm and all other devices get prizes.htm, both from the
        // android_asset folder.
        webHelp.loadUrl(UIHelper.isTablet(this) ? "file:///android_asset/html/prizes_tab.htm" : "file:///android_asset/html/prizes.htm");

    }

    /**
     * Started through the application's activity stack, the same way as the other screens.
     */
    public static void show(Activity parent) {
        Intent intent = new Intent(parent, PrizesActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

}
