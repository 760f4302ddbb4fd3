/*
 * Shows a static prizes page from app assets in a WebView, choosing a tablet or phone HTML file
 * and a language folder from the device locale. The toolbar's only wired action opens the left
 * menu drawer.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.prizes.PrizesToolBar;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.Locale;

public class FragmentPrizes extends FragmentBaseToolbar {
    private static final String HTML_DIR = "html";
    private static final String PRIZES_FILENAME = "prizes.htm";
    private static final String PRIZES_TAB_FILENAME = "prizes_tab.htm";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_book_reader_prize, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        initView(view);
        setContent(view);
    }

    private void initView(View view) {
        PrizesToolBar prizesToolBar = view.findViewById(R.id.prizes_toolbar);

        prizesToolBar.setToolBarListener(this::showLeftMenuDrawer);
    }

    private void setContent(View view) {
        WebView contentView = view.findViewById(R.id.web_prizes);
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));

        // The locale's language code is cut to its first two letters and lowercased before
        // StringUtil builds the localized asset path.
        String lang = Locale.getDefault()
                .getLanguage()
                .substring(0, 2)
                .toLowerCase();
        // Tablets get their own layout file; all other devices use the phone page.
        String filename = UIHelper.isTablet(view.getContext())
                ? PRIZES_TAB_FILENAME
                : PRIZES_FILENAME;
        String htmlPath = StringUtil.getLocalizedAsset(HTML_DIR, lang, filename);

        contentView.loadUrl(htmlPath);
    }
}
