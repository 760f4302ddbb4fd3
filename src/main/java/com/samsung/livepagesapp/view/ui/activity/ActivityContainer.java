/*
 * Activity that hosts pages as fragments in the flContainer view. On creation it installs its
 * module into the ACTIVITY_CONTAINER scope, injects and binds its navigator and resource provider,
 * then opens either the splash page or the navigator's top page; back presses go to the navigator.
 */
package com.samsung.livepagesapp.view.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.ModuleActivityContainer;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.util.LocaleHelper;
import com.samsung.livepagesapp.view.PageEnum;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBase;
import com.samsung.livepagesapp.view.util.IResourceProvider;
import com.samsung.livepagesapp.view.util.PageHelper;

import javax.inject.Inject;

/**
 * Контейнер для фрагментов.
 */
public class ActivityContainer extends AppCompatActivity {

    /**
     * Both fields stay null until the scope injection in onCreate fills them.
     */
    @Inject
    IResourceProvider resourceProvider;
    @Inject
    INavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any use of navigator or resourceProvider below, since this injection is
        // what assigns them.
        ScopeHelper.getScope(ScopeEnum.ACTIVITY_CONTAINER)
                .installModules(new ModuleActivityContainer())
                .inject(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_container);

        // The navigator receives this activity's fragment manager and container id before
        // checkNavigation asks it to navigate.
        navigator.set(ActivityContainer.this, getSupportFragmentManager(), R.id.flContainer)
        ;
        resourceProvider.set(this);

        checkNavigation();
    }

    /**
     * Если стек навигатора пуст, открыть заставку, иначе открыть верхнюю страницу стека.
     */
    private void checkNavigation() {
        // An empty stack means a fresh start, so the splash fragment receives the launch intent's
        // extras as its arguments.
        if (navigator.getSize() == 0) {
            FragmentBase splash = PageHelper.getFragment(PageEnum.SPLASH);
            splash.setArguments(getIntent().getExtras());
            navigator.navigate(splash);
        } else
            navigator.navigate(Application.getInstance().getNavigator().getTop());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs here; popping is left to
        // the navigator.
        navigator.pop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
